package support.tv.playback.ui;

import android.view.View;

import com.box.imtv.cover.ControllerCover;
import com.tv.playback.ui.TVPlayBackActivity;

/**
 * The catch-up screen's answers to its controller: always full screen; the episodes are the
 * guide; the settings are the catch-up settings panel.
 */
public class ControllerListener implements ControllerCover.ControllerListener {
    public final TVPlayBackActivity activity;

    public ControllerListener(TVPlayBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isFullScreen() {
        // The catch-up screen has no windowed mode, so the controller is always told it is full
        // screen.
        return true;
    }

    @Override
    public void onEpisodeShow() {
        // The controller is hidden before the guide opens; focus goes to the programmes and the
        // hide timer restarts so an untouched guide closes.
        activity.controllerCover.setControllerShown(false);
        activity.mClListRoot.setVisibility(View.VISIBLE);
        activity.mViewFrame.setVisibility(View.VISIBLE);
        activity.mListEpgs.requestFocus();
        TVPlayBackActivity.restartHideTimer(activity);
    }

    @Override
    public void onSettingShow() {
        activity.controllerCover.setControllerShown(false);
        activity.playbackSettingCover.showSettingPanel(true);
    }
}
