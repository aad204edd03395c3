package app.event;

/**
 * Posted on the EventBus when a player changes state (0: a new play starts).
 */
public class PlayerStateEvent {
    public final int state;

    /**
     * The state is final once the event is built.
     */
    public PlayerStateEvent(int state) {
        this.state = state;
    }
}
