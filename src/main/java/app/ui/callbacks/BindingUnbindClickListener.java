/*
 * Starts an unbind when the binding screen's button is clicked: it puts the button into its
 * unbinding state, cancels any pending request tagged unbind, and sends a GET to the unbind
 * endpoint whose result BindingUnbindCallback applies.
 */
package app.ui.callbacks;

import android.view.View;

import com.box.imtv.bean.Header;
import com.box.imtv.ui.BindingDeviceActivity;
import com.garrarel.imlive.tw.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import app.ui.util.ApiUrls;

public class BindingUnbindClickListener implements View.OnClickListener {

    public final BindingDeviceActivity activity;

    public BindingUnbindClickListener(BindingDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.updateUnbindButton(false, R.string.unbinding);
        OkGo.OkGoHolder.INSTANCE.cancelTag("unbind");

        String url = ApiUrls.baseUrl + "/unbind";
        ((GetRequest) new GetRequest<Header>(url).tag("unbind"))
                .execute(new BindingUnbindCallback(activity));
    }

}
