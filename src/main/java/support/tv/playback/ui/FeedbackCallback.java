/*
 * Turns the server's answer to a catch-up feedback request into a short toast on the playback
 * activity. A JSON body has its "msg" field shown. A body that is not JSON still counts as success
 * and shows the success string. A failed request first gets the base class's handling, then shows
 * the network-error string.
 */
package support.tv.playback.ui;

import android.widget.Toast;

import com.garrarel.imlive.tw.R;
import com.lzy.okgo.model.Response;
import com.tv.playback.ui.TVPlayBackActivity;

import app.net.ApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a catch-up feedback: the server's message is shown.
 */
public class FeedbackCallback extends ApiCallback<String> {
    public final TVPlayBackActivity activity;

    public FeedbackCallback(TVPlayBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Response<String> response) {
        String message;
        try {
            // Only a parse failure falls back to the success text; a body that parses but lacks
            // "msg" still goes to the toast with whatever optString returns.
            message = new JSONObject(response.body).optString("msg");
        } catch (JSONException e) {
            message = activity.getResources().getString(R.string.success);
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Response<String> response) {
        // The base class handles the error before the toast is shown.
        super.onError(response);
        Toast.makeText(activity, activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
    }
}
