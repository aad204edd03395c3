package app.crash.core;

import androidx.annotation.NonNull;

/**
 * A named logger of the crash config; a report reaches the printers only when its level lies
 * between this logger's minLevel and maxLevel.
 */
public class Logger {

    public final String name;
    public final int minLevel;
    public final int maxLevel;

    /**
     * Default range 0 to 500 inclusive.
     */
    public Logger(@NonNull String name) {
        this(name, 0, 500);
    }

    /**
     * Nothing checks that minLevel <= maxLevel; with min above max no report passes.
     */
    public Logger(@NonNull String name, int minLevel, int maxLevel) {
        this.name = name;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
    }
}
