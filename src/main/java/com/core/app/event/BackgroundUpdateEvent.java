package com.core.app.event;

/**
 * Asks the screen to take the image at url as its background.
 */
public class BackgroundUpdateEvent {
    /**
     * Final, so every receiver of one event sees the same url.
     */
    public final String url;

    public BackgroundUpdateEvent(String url) {
        this.url = url;
    }
}
