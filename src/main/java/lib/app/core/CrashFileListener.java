package lib.app.core;

import android.util.Log;

import com.box.imtv.App;

import app.crash.config.LogFileListener;

import java.io.File;

/**
 * Remembers the log file written last and names it in Logcat.
 */
public class CrashFileListener implements LogFileListener {

    private final App app;
    public File lastFile;

    public CrashFileListener(App app) {
        this.app = app;
    }

    @Override
    public void onLogFile(File file) {
        // This stays null until the first log is written. Each new file replaces the one before.
        lastFile = file;
        Log.i("CrashFileListener", app.getPackageName() + " log written: " + file);
    }
}
