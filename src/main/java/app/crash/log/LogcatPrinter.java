/*
 * Sends a message to Android Logcat, choosing the log priority from the report's level in bands of
 * 100.
 */
package app.crash.log;

import android.util.Log;

import app.crash.config.CrashConfig;
import app.crash.config.Report;
import app.crash.core.Message;

public class LogcatPrinter extends BasePrinter {
    @Override
    public boolean print(Message message, Report report, CrashConfig config) {
        // When the base printer's print returns true, the message counts as handled and Logcat is
        // skipped.
        if (super.print(message, report, config)) return true;

        final int level = report.level;
        final String tag = report.tag;
        final String log = message.message;
        final Throwable error = message.throwable;
        if (level >= 0 && level < 100) {
            Log.v(tag, log, error);
        } else if (level < 200) {
            Log.d(tag, log, error);
        } else if (level < 300) {
            Log.i(tag, log, error);
        } else if (level < 400) {
            Log.w(tag, log, error);
        } else if (level < 500) {
            Log.e(tag, log, error);
        } else {
            Log.wtf(tag, log, error);
        }
        return true;
    }
}
