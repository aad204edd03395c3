package app.crash;

import androidx.annotation.NonNull;

import com.github.anrwatchdog.ANRWatchDog;

import app.crash.config.CrashConfig;
import app.crash.config.Report;
import app.crash.core.Logger;
import app.crash.core.Message;
import app.crash.log.LogPrinter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * The crash and ANR log manager: {@link #reporter} hands each report to the printers of its
 * config. {@link #instance} is the first uncaught-exception handler the app installs, writing to
 * the app's files directory until the config's handler replaces it.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

    public static final CrashReporter reporter = new CrashReporter();
    /**
     * No initialiser, so this stays null until assigned.
     */
    public static CrashReporter instance;

    public CrashConfig config;
    public ANRWatchDog anrWatcher;
    public String filesPath;
    public android.content.Context context;

    /**
     * Prints the error through every printer of the config, when a logger is configured for the
     * report's tag and the level is within that logger's range.
     */
    public void report(Throwable error, String thread, Report report, String text) {
        // With no config the report is dropped and no error is raised.
        if (config == null) return;
        Logger logger = config.getLogger(report.tag);
        // Bounds are inclusive: a level equal to minLevel or maxLevel is printed. A tag with no
        // logger drops the report.
        if (logger == null || report.level < logger.minLevel || report.level > logger.maxLevel) return;
        // Without text the error's toString is used; with a null error too, the text is "null".
        Message message = new Message(text != null ? text : String.valueOf(error), error, thread);
        // A printer's result does not stop the printers after it.
        for (LogPrinter printer : config.printers) {
            printer.print(message, report, config);
        }
    }

    public String getSummary() {
        if (config == null) return "no config";
        return "loggers=" + config.loggers.keySet() + ", printers=" + config.printers.size()
                + ", maxFiles=" + config.maxFiles + ", maxFileSize=" + config.maxFileSize
                + ", directory=" + config.getLogDirectory();
    }

    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
        // Appends, so earlier crashes are kept; filesPath must be set first. Write failures are
        // swallowed, so the handler raises nothing further while handling a crash.
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(filesPath, "crash.txt"), true))) {
            writer.println(t);
            e.printStackTrace(writer);
        } catch (IOException ignored) {
        }
    }
}
