/*
 * Checks that the crash reporter writes to log files in three cases: an uncaught exception on a
 * worker thread, file rotation at count and size limits, and an ANR report when the main thread is
 * blocked. The helpers clear or concatenate every file in the configured log directory. The first
 * and third tests use the app-wide reporter, and the second builds its own reporter with tight
 * limits.
 */
package app.crash;

import app.crash.config.CrashConfig;
import app.crash.config.Report;
import app.crash.log.FilePrinter;

import com.box.imtv.App;

import dev.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CrashLogTest extends AppTestBase {

    private static void clear(CrashConfig config) {
        File[] files = new File(config.getLogDirectory()).listFiles();
        // listFiles gives null when the directory does not exist yet, so there is then nothing to
        // delete.
        if (files != null) for (File file : files) file.delete();
    }

    private static String logs(CrashConfig config) throws Exception {
        StringBuilder all = new StringBuilder();
        File[] files = new File(config.getLogDirectory()).listFiles();
        if (files != null) for (File file : files) all.append(new String(Files.readAllBytes(file.toPath())));
        return all.toString();
    }

    @Test
    public void uncaughtExceptionIsWrittenToALogFile() throws Exception {
        clear(CrashReporter.reporter.config);
        // The exception escapes the worker so the process-wide uncaught handler receives it. join
        // makes sure it has been handled before the logs are read.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom in worker");
        });
        worker.start();
        worker.join();
        String logs = logs(CrashReporter.reporter.config);
        assertTrue(logs, logs.contains("[Crash]") && logs.contains("boom in worker"));
    }

    @Test
    public void filesRotateAtTheCountAndSizeLimits() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        CrashConfig.Builder builder = new CrashConfig.Builder(app);
        // One hundred reports cannot all fit into three files of 600 bytes. The test therefore
        // expects the newest entry, failure 99, to be kept and the oldest, failure 0, to be
        // dropped.
        builder.maxFiles = 3;
        builder.maxFileSize = 600;
        builder.addLogger(new app.crash.core.Logger("[Crash]", 500, 500));
        builder.printers.add(new FilePrinter());
        CrashConfig config = new CrashConfig(builder);
        clear(config);
        CrashReporter reporter = new CrashReporter();
        reporter.config = config;
        for (int i = 0; i < 100; i++) {
            reporter.report(null, "main", new Report(new Report.Tag("[Crash]", Report.FAILED)), "播放器在解码时发生了未捕获的异常，正在写入崩溃日志 failure " + i);
        }
        File[] files = new File(config.getLogDirectory()).listFiles();
        // Exactly three files, each no larger than the limit, show that rotation removes old files
        // rather than letting them grow.
        assertEquals(3, files.length);
        for (File file : files) assertTrue(file.length() <= 600);
        String logs = logs(config);
        // The trailing newline makes each check match a whole entry's ending.
        assertTrue(logs.contains("failure 99\n"));
        assertTrue(!logs.contains("failure 0\n"));
    }

    @Test
    public void blockedMainThreadIsReportedAsAnr() throws Exception {
        clear(CrashReporter.reporter.config);
        // The main looper is not run while this test sleeps, so the watchdog's tick never runs.
        Thread.sleep(11000);
        String logs = logs(CrashReporter.reporter.config);
        assertTrue(logs, logs.contains("[ANR]"));
    }
}
