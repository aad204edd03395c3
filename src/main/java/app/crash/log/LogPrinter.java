/*
 * Contract for sending one message, with its report and config, to an output.
 */
package app.crash.log;

import app.crash.config.CrashConfig;
import app.crash.config.Report;
import app.crash.core.Message;

public interface LogPrinter {
    boolean print(Message message, Report report, CrashConfig config);
}
