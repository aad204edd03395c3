package app.core.common.provider;

import android.os.Handler;
import android.os.Looper;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.provider.IDataProvider;

/**
 * The data provider of the shared player: a source's data is already the address to play, so it
 * is handed back as it is, on the main thread.
 */
public class DefaultDataProvider implements IDataProvider {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnProviderListener listener;

    @Override
    public void setOnProviderListener(OnProviderListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleSourceData(DataSource sourceData) {
        // Drops a success still pending for an earlier source, so only the newest source is
        // reported.
        handler.removeCallbacksAndMessages(null);
        if (listener != null) {
            listener.onProviderDataStart();
        }
        // Posted, not called, so success always follows onProviderDataStart and arrives on the
        // main thread.
        handler.post(() -> {
            // Checked again because the listener may have been replaced or cleared by the time
            // this runs.
            if (listener != null) {
                listener.onProviderDataSuccess(sourceData);
            }
        });
    }

    @Override
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
