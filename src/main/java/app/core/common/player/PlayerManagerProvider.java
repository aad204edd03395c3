package app.core.common.player;

import android.content.Context;

import com.box.imtv.cover.ControllerCover;
import com.box.imtv.cover.EpisodeCover;
import com.box.imtv.cover.GestureCover;
import com.box.imtv.cover.SettingCover;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;

import app.cover.LoadingCover;
import app.cover.SubtitleCover;

/**
 * Gives the screens the parts of the shared player: the covers of a video player, by the keys
 * the screens look them up with.
 */
public class PlayerManagerProvider {
    private static final PlayerManagerProvider INSTANCE = new PlayerManagerProvider();

    public static PlayerManagerProvider getInstance() {
        return INSTANCE;
    }

    /** Loading, controller, gesture, episode list, subtitles and settings. */
    public ReceiverGroup createReceiverGroup(Context context) {
        // Every call builds a new group with new covers bound to this context, so no two screens
        // share cover instances.
        ReceiverGroup group = new ReceiverGroup(null);
        // The keys are the names screens look the covers up by; a renamed key no longer finds its
        // cover.
        group.addReceiver("loading_cover", new LoadingCover(context));
        group.addReceiver("controller_cover", new ControllerCover(context));
        group.addReceiver("gesture_cover", new GestureCover(context));
        group.addReceiver("episode_cover", new EpisodeCover(context));
        group.addReceiver("subtitle_cover", new SubtitleCover(context));
        group.addReceiver("setting_cover", new SettingCover(context));
        return group;
    }

    /** The same covers, for the shared player of the movie screens. */
    public ReceiverGroup createCovers(Context context) {
        // Delegates, so both methods give the same covers, each call a fresh group.
        return createReceiverGroup(context);
    }
}
