package video.helper;

import android.widget.Toast;

import com.box.imtv.bean.Header;
import com.ixnolin.video.ui.VideoDetailActivity;
import com.lzy.okgo.model.Response;

import app.net.ApiCallback;

/**
 * The answer to a feedback report from the settings cover, shown when isToast is set.
 */
public class FeedbackCallback extends ApiCallback<Header<Object>> {
    public final VideoDetailActivity activity;
    public final boolean isToast;

    public FeedbackCallback(VideoDetailActivity activity, boolean isToast) {
        this.activity = activity;
        this.isToast = isToast;
    }

    @Override
    public void onSuccess(Response<Header<Object>> response) {
        // With isToast false the report stays silent; a null body shows nothing either way.
        if (isToast && response.body() != null) {
            Toast.makeText(activity, response.body().msg, Toast.LENGTH_SHORT).show();
        }
    }
}
