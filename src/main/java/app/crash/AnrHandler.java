/*
 * Reports an app-not-responding error from the watchdog through the shared crash reporter, tagged
 * "[ANR]" and labelled with the calling thread's description.
 */
package app.crash;

import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;
import app.crash.config.Report;

public class AnrHandler implements ANRWatchDog.ANRListener {
    @Override
    public void onAppNotResponding(ANRError error) {
        Report.Tag tag = new Report.Tag("[ANR]", Report.FAILED);
        Report report = new Report(tag);
        CrashReporter.reporter.report(error, Thread.currentThread().toString(), report, null);
    }
}
