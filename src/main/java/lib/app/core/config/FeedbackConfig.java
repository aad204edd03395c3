package lib.app.core.config;

/**
 * A configuration that lets users send feedback from the player.
 */
public class FeedbackConfig {
}
