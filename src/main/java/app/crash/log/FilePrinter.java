/*
 * Writes report entries into rotating text files named by time. print first lets the base class
 * filter by level, then picks or creates the target file, appends, deletes old files and notifies
 * listeners, in that order. File names carry a zero-padded timestamp, so sorting by name sorts by
 * age, and both newest and the deletion rely on that.
 */
package app.crash.log;

import android.util.Log;

import app.crash.config.CrashConfig;
import app.crash.config.LogFileListener;
import app.crash.config.Report;
import app.crash.core.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Appends each report to the newest file in the config's log directory. A file that would grow
 * past maxFileSize is closed and a new one started; past maxFiles files the oldest are deleted.
 * Each written file is handed to the config's file listeners.
 */
public class FilePrinter extends BasePrinter {

    @Override
    public boolean print(Message message, Report report, CrashConfig config) {
        // A true from the base class means the level is out of range; it is returned unchanged and
        // nothing is written.
        if (super.print(message, report, config)) return true;
        String directory = config.getLogDirectory();
        if (directory == null) return false;
        File dir = new File(directory);
        dir.mkdirs();
        String entry = format(message, report);
        File file = newest(dir);
        // Starts a new file when the entry would push the current one past the limit: with
        // maxFileSize 1000, a 950-byte file and an 80-byte entry make 1030, so a new file starts.
        if (file == null || file.length() + entry.getBytes().length > config.maxFileSize) {
            file = new File(dir, String.format(Locale.US, "log_%013d.txt", System.currentTimeMillis()));
            while (file.exists()) {
                // Adds one to the 13-digit stamp until the name is free, e.g.
                // log_0000000001000.txt taken gives log_0000000001001.txt.
                file = new File(dir, String.format(Locale.US, "log_%013d.txt", Long.parseLong(file.getName().substring(4, 17)) + 1));
            }
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(entry);
        } catch (IOException e) {
            Log.e("FilePrinter", "cannot write " + file, e);
            return false;
        }
        File[] files = list(dir);
        // Runs after the write, so the new file counts: 7 files with maxFiles 5 deletes the two
        // oldest.
        for (int i = 0; i < files.length - config.maxFiles; i++) {
            files[i].delete();
        }
        for (LogFileListener listener : config.fileListeners) {
            listener.onLogFile(file);
        }
        return true;
    }

    private static String format(Message message, Report report) {
        StringBuilder out = new StringBuilder();
        out.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(message.time)))
                .append(' ').append(report.tag).append(' ').append(message.thread).append('\n');
        if (message.message != null) out.append(message.message).append('\n');
        if (message.throwable != null) {
            java.io.StringWriter trace = new java.io.StringWriter();
            message.throwable.printStackTrace(new PrintWriter(trace));
            out.append(trace);
        }
        return out.append('\n').toString();
    }

    private static File[] list(File dir) {
        File[] files = dir.listFiles((d, name) -> name.startsWith("log_") && name.endsWith(".txt"));
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }

    private static File newest(File dir) {
        File[] files = list(dir);
        return files.length == 0 ? null : files[files.length - 1];
    }
}
