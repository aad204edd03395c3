package app.common.core.config;

/**
 * The mode of a build that shows the server's notices and ads.
 */
public class AdMode {
}
