/*
 * Replacement of PlayerBase (com.kk.taurus.playerbase, not served by any registry): a TextView
 * that shows an SRT file's subtitles in time with the video view it is bound to. The offset (ms)
 * delays the subtitles: at video position p the cue of time p - offset is shown.
 */
package com.kk.taurus.playerbase.subtitle.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.kk.taurus.playerbase.subtitle.SubtitleLoader;
import com.kk.taurus.playerbase.widget.BaseVideoView;

import java.util.Collections;
import java.util.List;

public class SimpleSubtitleView extends TextView {
    private static final long TICK_MS = 200;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseVideoView player;
    private List<SubtitleLoader.Cue> cues = Collections.emptyList();
    private SubtitleLoader.Cue shown;
    private SubtitleLoader loader;
    private SubtitleLoader.OnDownloadListener onSubtitleDownloadListener;
    private long offset;

    public SimpleSubtitleView(Context context) {
        super(context);
    }

    public SimpleSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleSubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSubtitleDownloadListener(SubtitleLoader.OnDownloadListener listener) {
        onSubtitleDownloadListener = listener;
    }

    public void bindToMediaPlayer(BaseVideoView player) {
        this.player = player;
        handler.removeCallbacks(tick);
        if (isAttachedToWindow()) handler.post(tick);
    }

    /** Loads the SRT file at path (replacing the former one). */
    public void setSubtitlePath(String path) {
        if (loader != null) loader.cancel();
        show(null);
        cues = Collections.emptyList();
        loader = new SubtitleLoader(path, loaded -> cues = loaded, onSubtitleDownloadListener);
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    /** Stops following the player and drops the subtitles. */
    public void destroy() {
        handler.removeCallbacks(tick);
        if (loader != null) loader.cancel();
        loader = null;
        player = null;
        cues = Collections.emptyList();
        show(null);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (player == null) return;
            long time = player.getCurrentPosition() - offset;
            SubtitleLoader.Cue now = null;
            for (SubtitleLoader.Cue cue : cues) {
                if (time >= cue.start && time < cue.end) {
                    now = cue;
                    break;
                }
            }
            if (now != shown) show(now);
            handler.postDelayed(this, TICK_MS);
        }
    };

    @SuppressWarnings("deprecation")
    private void show(SubtitleLoader.Cue cue) {
        shown = cue;
        setText(cue == null ? "" : Html.fromHtml(cue.text.replace("\n", "<br>")));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (player != null) handler.post(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
