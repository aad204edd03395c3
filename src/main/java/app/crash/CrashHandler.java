/*
 * Reports any uncaught exception through the shared crash reporter, tagged "[Crash]" and labelled
 * with the description of the thread that threw it.
 */
package app.crash;

import androidx.annotation.NonNull;

import app.crash.config.Report;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
        Report.Tag tag = new Report.Tag("[Crash]", Report.FAILED);
        Report report = new Report(tag);
        CrashReporter.reporter.report(e, t.toString(), report, null);
    }

}
