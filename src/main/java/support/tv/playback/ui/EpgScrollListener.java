package support.tv.playback.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.tv.playback.ui.TVPlayBackActivity;

/**
 * Scrolling the programmes (by touch) keeps the guide up for another 8 s.
 */
public class EpgScrollListener extends RecyclerView.OnScrollListener {
    public final TVPlayBackActivity activity;

    public EpgScrollListener(TVPlayBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Any change of scroll state, including a scroll stopping, restarts the timer, so the
        // guide stays up while the list moves.
        TVPlayBackActivity.restartHideTimer(activity);
    }
}
