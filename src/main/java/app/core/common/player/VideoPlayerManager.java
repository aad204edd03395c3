package app.core.common.player;

import com.kk.taurus.playerbase.render.AspectRatio;

/**
 * The app's shared player manager; it keeps the player settings the screens share.
 */
public class VideoPlayerManager {
    public static VideoPlayerManager instance;

    public final Settings settings = new Settings();

    public static VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    /** The shared player settings. */
    public static class Settings {
        public AspectRatio aspectRatio = AspectRatio.AspectRatio_MATCH_PARENT;

        public void setAspectRatio(AspectRatio aspectRatio) {
            this.aspectRatio = aspectRatio;
        }
    }
}
