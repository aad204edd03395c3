/*
 * Deletes stale files under the app's cache directory, recursing through subfolders while leaving
 * the folders themselves in place.
 */
package shared.core.app.task;

import android.content.Context;

import java.io.File;

/**
 * Deletes the files in the app's cache folder that are older than maxAgeMillis.
 */
public class CleanTask {
    private final Context context;
    private final long maxAgeMillis;

    public CleanTask(Context context, long maxAgeMillis) {
        this.context = context;
        this.maxAgeMillis = maxAgeMillis;
    }

    public void execute() {
        // The cutoff is now minus maxAgeMillis: with an age of one day, 86,400,000 ms, any file
        // last modified more than a day ago is removed.
        delete(context.getCacheDir(), System.currentTimeMillis() - maxAgeMillis);
    }

    private static void delete(File dir, long before) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) delete(file, before);
            else if (file.lastModified() < before) file.delete();
        }
    }
}
