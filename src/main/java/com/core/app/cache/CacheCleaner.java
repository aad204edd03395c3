package com.core.app.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import shared.core.app.task.CleanTask;

/**
 * Cleans the app's cache of files older than a day: at once with clean(), or a minute after
 * start() (message 10114 on its handler).
 */
public class CacheCleaner {
    private static CacheCleaner instance;

    public final CleanTask task;
    public final Handler handler;

    private CacheCleaner(Context context) {
        // Files older than 24 h (86,400,000 ms) are cleaned.
        task = new CleanTask(context, 24 * 60 * 60 * 1000L);
        handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 10114) task.execute();
            return true;
        });
    }

    public static synchronized CacheCleaner getInstance(Context context) {
        // Holds the application context, so the singleton keeps no screen alive.
        if (instance == null) instance = new CacheCleaner(context.getApplicationContext());
        return instance;
    }

    public void start() {
        // Removing the message first keeps a single pending clean, one minute after the latest
        // start.
        handler.removeMessages(10114);
        handler.sendEmptyMessageDelayed(10114, 60 * 1000L);
    }

    public void clean() {
        // A pending delayed clean is dropped, since this one runs now.
        handler.removeMessages(10114);
        task.execute();
    }
}
