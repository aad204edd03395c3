package app.crash;

import app.anr.AnrError;
import app.anr.AnrWatchdog;
import app.crash.config.Report;

public class AnrHandler implements AnrWatchdog.AnrListener {
    @Override
    public void onAppNotResponding(AnrError error) {
        // The level passed to Tag is not stored, so ANR reports always carry FAILED.
        Report.Tag tag = new Report.Tag("[ANR]", Report.FAILED);
        Report report = new Report(tag);
        CrashReporter.reporter.report(error, Thread.currentThread().toString(), report, null);
    }
}
