package com.core.app.event;

/**
 * Posted once the live channels are saved to the database.
 */
public class DbUpdateEvent {
    /**
     * Tells receivers whether the channels were saved.
     */
    public final boolean success;

    public DbUpdateEvent(boolean success) {
        this.success = success;
    }
}
