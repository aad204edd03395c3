/*
 * Holds logging settings taken from a Builder, plus a single-thread executor and a main-thread
 * Handler created per instance. getLogDirectory derives a per-package folder name and returns the
 * first of three storage locations that yields a directory. getLogger finds a registered logger by
 * its name.
 */
package app.crash.config;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.crash.core.Logger;
import app.crash.log.LogPrinter;
import app.crash.settings.Options;
import app.crash.util.Global;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CrashConfig {

    public final Context context;
    public final int minLevel;
    public final int maxLevel;
    public final Map<String, Logger> loggers;
    public final boolean debug;
    public final Options settings;
    public final List<LogPrinter> printers;
    public final int maxFiles;
    public final long maxFileSize;
    public final List<LogFileListener> fileListeners;
    public final Executor executor;
    public final Handler handler;

    public CrashConfig(@NonNull Builder builder) {
        this.context = builder.context;
        this.minLevel = builder.minLevel;
        this.maxLevel = builder.maxLevel;
        // The map and lists are the builder's own objects, not copies, so adding to the builder
        // after construction also changes this config.
        this.loggers = builder.loggers;
        this.debug = builder.debug;
        this.settings = builder.settings;
        this.printers = builder.printers;
        this.maxFiles = builder.maxFiles;
        this.maxFileSize = builder.maxFileSize;
        this.fileListeners = builder.fileListeners;
        // Each config gets its own single-thread executor, so tasks submitted to it run one at a
        // time in submission order.
        this.executor = Executors.newSingleThreadExecutor();
        // Bound to the main looper, so posted work runs on the UI thread whichever thread built
        // the config.
        this.handler = new Handler(Looper.getMainLooper());
        Global.debug = builder.executor;
    }

    /**
     * The suppression covers the deprecated getExternalStoragePublicDirectory call below.
     */
    @SuppressWarnings("deprecation")
    @Nullable
    public String getLogDirectory() {
        // For the package "com.example.app", where File.separator is "/", the name is
        // "AndroidLogger/com.example.app".
        final String name = new StringBuilder()
                .append("AndroidLogger")
                .append(File.separator)
                .append(context.getPackageName())
                .toString();
        // Try public external storage first, then app-specific external storage, then internal storage.
        {
            final File directory = Environment.getExternalStoragePublicDirectory(name);
            if (directory != null) return directory.getAbsolutePath();
        }
        {
            final File directory = context.getExternalFilesDir(name);
            if (directory != null) return directory.getAbsolutePath();
        }
        final File directory = context.getDir(name, Context.MODE_PRIVATE);
        if (directory != null) return directory.getAbsolutePath();
        // Reached only when none of the three lookups gave a directory.
        return null;
    }

    /**
     * Returns null for a null name, a null or empty map, or a name that no logger was registered
     * under.
     */
    @Nullable
    public Logger getLogger(@Nullable String name) {
        if (name == null) {
            return null;
        }
        if (loggers == null || loggers.size() <= 0) {
            return null;
        }
        return loggers.get(name);
    }

    public static class Builder {

        public final Context context;
        /**
         * The default range is 0 to 500, and 500 equals Report.FAILED, the level every Report
         * carries.
         */
        public int minLevel = 0;
        public int maxLevel = 500;
        public Map<String, Logger> loggers = new HashMap<>();
        public boolean debug = false;
        public Options settings = new Options();
        public List<LogPrinter> printers = new ArrayList<>();
        public int maxFiles = 10;
        public long maxFileSize = 100000;
        public List<LogFileListener> fileListeners = new ArrayList<>();
        public boolean executor = false;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * A logger instance already stored, compared by equals, is skipped. Otherwise it is stored
         * under its name, replacing any other logger registered with that name.
         */
        public Builder addLogger(@NonNull Logger logger) {
            if (!loggers.containsValue(logger)) {
                loggers.put(logger.name, logger);
            }
            return this;
        }

    }

}
