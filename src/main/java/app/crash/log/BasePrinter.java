package app.crash.log;

import app.crash.config.CrashConfig;
import app.crash.config.Report;
import app.crash.core.Message;

/**
 * Returns true, so that the printer prints nothing, when the report's level lies outside the
 * config's range.
 */
public abstract class BasePrinter implements LogPrinter {
    @Override
    public boolean print(Message message, Report report, CrashConfig config) {
        // Inclusive bounds. Subclasses call this first and stop when it is true.
        return report.level < config.minLevel || report.level > config.maxLevel;
    }
}
