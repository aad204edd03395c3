package com.core.app.event;

/**
 * Asks the host screen to leave a tab (type) or the app (exit).
 */
public class ExitEvent {
    /**
     * type names the tab to leave; exit true asks to leave the app.
     */
    public final int type;
    public final boolean exit;

    public ExitEvent(int type, boolean exit) {
        this.type = type;
        this.exit = exit;
    }
}
