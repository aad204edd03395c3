/*
 * Shows the server's message from a report answer as a toast on the detail activity. Only
 * successful answers that have a body produce a toast; errors get only the base class's handling.
 */
package video.helper;

import android.widget.Toast;

import com.box.imtv.bean.Header;
import com.ixnolin.video.ui.VideoDetailActivity;
import com.lzy.okgo.model.Response;

import app.net.ApiCallback;

/**
 * The answer to the request-update button's report, shown to the user.
 */
public class FeedbackClickListener extends ApiCallback<Header<Object>> {
    public final VideoDetailActivity activity;

    public FeedbackClickListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Response<Header<Object>> response) {
        if (response.body() != null) {
            Toast.makeText(activity, response.body().msg, Toast.LENGTH_SHORT).show();
        }
    }
}
