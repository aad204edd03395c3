/*
 * Replacement of OkGo (com.lzy.okgo, not served by any registry): saves the answer's body as a
 * file in the given folder, telling the progress on the main thread as it goes.
 */
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {
    private final String folder;
    private final String fileName;

    public FileCallback(String folder, String fileName) {
        this.folder = folder;
        this.fileName = fileName;
    }

    @Override
    public File convertResponse(Response response) throws IOException {
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
        File dir = new File(folder);
        dir.mkdirs();
        // Unlike OkGo, which takes a name from the response or URL when fileName is empty, this
        // stub always writes to exactly the given fileName.
        File file = new File(dir, fileName);
        Handler main = new Handler(Looper.getMainLooper());
        long total = body.contentLength();
        long done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                Progress progress = new Progress();
                progress.fileName = fileName;
                progress.currentSize = done;
                progress.totalSize = total;
                progress.fraction = total > 0 ? (float) done / total : 0f;
                main.post(() -> downloadProgress(progress));
            }
        }
        return file;
    }
}
