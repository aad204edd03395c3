package app.ui.platform;

/**
 * A Google TV device: a D-pad, no virtual mouse.
 */
public class GoogleTvPlatform extends PlatformManager.Platform {
}
