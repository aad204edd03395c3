package app.core.common.player;

/**
 * Gives the screens the parts of the shared player.
 */
public class PlayerManagerProvider {
    private static final PlayerManagerProvider INSTANCE = new PlayerManagerProvider();

    public static PlayerManagerProvider getInstance() {
        return INSTANCE;
    }
}
