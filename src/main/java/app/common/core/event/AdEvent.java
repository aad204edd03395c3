package app.common.core.event;

/**
 * Posted when the app's ads change.
 */
public class AdEvent {
}
