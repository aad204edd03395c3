/*
 * Replacement of PlayerBase (com.kk.taurus.playerbase, not served by any registry): reads an SRT
 * subtitle file (a path, file:// or http(s) URL) on a background thread and parses its cues; the
 * cues or the error are handed over on the main thread.
 */
package com.kk.taurus.playerbase.subtitle;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubtitleLoader {
    private static final Pattern TIMING = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{1,3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{1,3})");

    public interface OnDownloadListener {
        void onDownloadOnError(Exception e);
    }

    public interface OnLoadListener {
        void onLoaded(List<Cue> cues);
    }

    /** One subtitle: its text from start to end (ms). */
    public static final class Cue {
        public final long start;
        public final long end;
        public final String text;

        public Cue(long start, long end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public SubtitleLoader(String path, OnLoadListener loaded, OnDownloadListener failed) {
        new Thread(() -> {
            try (InputStream in = path.contains("://") ? new URL(path).openStream() : new FileInputStream(path)) {
                List<Cue> cues = parse(in);
                handler.post(() -> {
                    if (!cancelled) loaded.onLoaded(cues);
                });
            } catch (IOException | RuntimeException e) {
                handler.post(() -> {
                    if (!cancelled && failed != null) failed.onDownloadOnError(e);
                });
            }
        }, "SubtitleLoader").start();
    }

    /** Drops the result of a load still running. */
    public void cancel() {
        cancelled = true;
    }

    public static List<Cue> parse(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        List<Cue> cues = new ArrayList<>();
        String line;
        while ((line = reader.readLine()) != null) {
            Matcher m = TIMING.matcher(line);
            if (!m.find()) continue;
            StringBuilder text = new StringBuilder();
            while ((line = reader.readLine()) != null && !line.trim().isEmpty()) {
                if (text.length() > 0) text.append('\n');
                text.append(line);
            }
            cues.add(new Cue(millis(m, 1), millis(m, 5), text.toString()));
        }
        return cues;
    }

    private static long millis(Matcher m, int group) {
        String fraction = (m.group(group + 3) + "00").substring(0, 3);
        return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60
                + Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(fraction);
    }
}
