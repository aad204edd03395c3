package app.main.ui.view.login;

/**
 * Holds the listener of the login screen's API results.
 */
public class ApiCallbackHolder {

    /** A receiver of the login API's results. */
    public interface ApiCallbackListener {
    }

    /**
     * Fixed at construction; nothing checks it for null.
     */
    public final ApiCallbackListener listener;

    public ApiCallbackHolder(ApiCallbackListener listener) {
        this.listener = listener;
    }
}
