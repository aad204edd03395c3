package video.helper;

import android.app.Dialog;
import android.content.DialogInterface;

import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler;
import com.ixnolin.video.ui.VideoDetailActivity;

/**
 * When the subtitle dialog closes, the detail screen's SRT subtitle takes the delay and height
 * chosen in it.
 */
public class SubtitleDismissListener implements DialogInterface.OnDismissListener {
    public final OnVideoViewEventHandler handler;

    public SubtitleDismissListener(OnVideoViewEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The owner activity is null unless it was set on the dialog; then, as with a missing
        // cover or data source, nothing is updated.
        VideoDetailActivity activity = (VideoDetailActivity) ((Dialog) dialog).getOwnerActivity();
        if (activity != null && activity.subtitleCover != null && activity.dataSource != null) {
            activity.subtitleCover.updateSrtSubtitle(activity.dataSource.getData());
        }
    }
}
