/*
 * Subtitle overlay with three renderers: a plain TextView, an ExoPlayer SubtitleView fed with the
 * player's timed-text cues, and a SimpleSubtitleView that loads an external subtitle file from a
 * path. The size, colour and typeface setters store the value and apply it to each renderer that
 * exists, and they touch the external view only when the SRT setting is enabled. attachSubtitle
 * binds the external view to a video view, switches display to it through setSubtitleHidden, and
 * places it using the per-video offset and the saved position. subtitleHidden records which
 * renderer set is showing, so that cues and subtitle errors do not override it. Several methods
 * use the views without null checks and need onCreateCoverView to have run first.
 */
package app.cover;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.box.imtv.bean.SubtitleSettings;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.garrarel.imlive.tw.R;
import com.kk.taurus.playerbase.subtitle.widget.SimpleSubtitleView;

import app.config.AppConfigHolder;
import app.db.AppDatabase;
import com.google.android.exoplayer2.text.Cue;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.event.OnTimedTextListener;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.subtitle.SubtitleLoader;
import com.kk.taurus.playerbase.widget.BaseVideoView;

import java.util.List;

import app.ui.util.AppUtils;
import app.ui.util.ScreenUtil;

public class SubtitleCover extends BaseCover implements OnTimedTextListener {
    public static final int[] colors = {
            Color.YELLOW, Color.WHITE, Color.GRAY,
            Color.RED, Color.GREEN,
            Color.BLUE, Color.BLACK, Color.CYAN,
            Color.MAGENTA
    };

    public static final Typeface defaultFont = Typeface.SANS_SERIF;
    public static final Typeface[] fonts = {Typeface.DEFAULT_BOLD, Typeface.SANS_SERIF,
            Typeface.SERIF, Typeface.MONOSPACE};

    /**
     * Last applied colour; applyTypeface rebuilds the ExoPlayer caption style with it.
     */
    public int textColor;
    public int textSize;
    /**
     * Last applied typeface, which applyTextColor reuses; during onCreateCoverView the first
     * caption style is built while this is still null, and applyTypeface replaces it right after.
     */
    public Typeface typeface;

    public TextView textView;
    public SubtitleView subtitleView;
    public SimpleSubtitleView srtView;
    /**
     * True while the external subtitle view is in use: the TextView and ExoPlayer renderers are
     * hidden and incoming cues are ignored.
     */
    public boolean subtitleHidden = false;

    /**
     * Path most recently passed to attachSubtitle.
     */
    public String subtitlePath;
    public Context context;

    /**
     * Taken from AppUtils when the cover is constructed and read again each time updateSrtSubtitle
     * runs.
     */
    public int position = AppUtils.getSubtitlePosition();

    public SubtitleCover(Context context) {
        super(context);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        // CHANGE_SUBTITLE_START shows the whole cover; unsupported or failed timed text hides it
        // only when subtitleHidden is false, so an error on the player's own track does not remove
        // an external subtitle from the screen.
        switch (eventCode) {
            case OnPlayerEventListener.PLAYER_EVENT_CHANGE_SUBTITLE_START:
                coverView.setVisibility(View.VISIBLE);
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_UNSUPPORTED_SUBTITLE:
            case OnPlayerEventListener.PLAYER_EVENT_ON_TIMED_TEXT_ERROR:
                if (!subtitleHidden) {
                    coverView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onCoverAttachedToWindow() {

    }

    @Override
    public int getCoverLevel() {
        // Lower level than LoadingCover, which returns 10.
        return 0;
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public View onCreateCoverView(Context context) {
        // context is only set here, so updateSrtSubtitle needs onCreateCoverView to have run first.
        this.context = context;
        View rootView = View.inflate(context, R.layout.layout_subtitle_cover, null);
        textView = rootView.findViewById(R.id.tv_subtitle);
        subtitleView = rootView.findViewById(R.id.subtitle_view_exo);
        srtView = rootView.findViewById(R.id.subtitle_srt);
        // A failed download of the external file only shows a short toast; the view is not hidden
        // and nothing is retried.
        srtView.setOnSubtitleDownloadListener(new SubtitleLoader.OnDownloadListener() {
            @Override
            public void onDownloadOnError(Exception e) {
                Toast.makeText(context, context.getResources().getString(R.string.subtitle_download_failed), Toast.LENGTH_SHORT).show();
            }
        });
        // Size and colour come from saved preferences, while the typeface always starts as serif.
        textSize = AppUtils.getSubtitleSize();
        textColor = AppUtils.getSubtitleColor();

        applyTextSize(textSize);
        applyTextColor(textColor);
        applyTypeface(Typeface.SERIF);
        return rootView;
    }

    public void destroySrt() {
        // The external view is released only when SRT support is enabled; otherwise it is left as
        // it is.
        if (AppConfigHolder.getInstance().settings.isSrtEnabled()) {
            if (srtView != null) {
                srtView.destroy();
            }
        }
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    /**
     * The player's own text tracks are drawn by the ExoPlayer subtitle view.
     */
    @Override
    public void onTimedText(List<Cue> cues) {
        // Cues are dropped while the external subtitle is in use, and also before
        // onCreateCoverView has created subtitleView.
        if (subtitleView != null && !subtitleHidden) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setCues(cues);
        }
    }

    /**
     * Empties and hides each renderer that exists, the external one only when SRT is enabled;
     * subtitleHidden and the cover's own visibility are left unchanged.
     */
    public void clearSubtitles() {

        if (textView != null) {
            textView.setText("");
            textView.setVisibility(View.GONE);
        }

        if (subtitleView != null) {
            subtitleView.setCues(null);
            subtitleView.setVisibility(View.GONE);
        }

        if (AppConfigHolder.getInstance().settings.isSrtEnabled()) {
            if (srtView != null) {
                srtView.setText("");
                srtView.setVisibility(View.GONE);
            }
        }
    }

    public void setSubtitleHidden(boolean hidden) {
        // The whole method does nothing when SRT is disabled, so subtitleHidden then keeps its
        // value.
        if (AppConfigHolder.getInstance().settings.isSrtEnabled()) {
            subtitleHidden = hidden;
            if (hidden) {
                // These views are used without null checks, so this must not be called before
                // onCreateCoverView.
                textView.setVisibility(View.GONE);
                subtitleView.setVisibility(View.GONE);
                if (AppConfigHolder.getInstance().settings.isSrtEnabled()) {
                    srtView.setVisibility(View.VISIBLE);
                }
            } else {
                // Unhiding shows the TextView and ExoPlayer view again and hides the external
                // view.
                textView.setVisibility(View.VISIBLE);
                subtitleView.setVisibility(View.VISIBLE);
                if (AppConfigHolder.getInstance().settings.isSrtEnabled()) {
                    srtView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void applyTextColor(int color) {
        textColor = color;
        if (textView != null) {
            textView.setTextColor(color);
        }
        if (subtitleView != null) {
            // Foreground, background and window colours are transparent and the chosen colour is
            // passed as the outline edge colour, so ExoPlayer cues are drawn as coloured outlines.
            subtitleView.setStyle(new CaptionStyleCompat(Color.TRANSPARENT,
                    Color.TRANSPARENT, Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_OUTLINE,
                    color, typeface));
        }
        if (AppConfigHolder.getInstance().settings.isSrtEnabled()) {
            if (srtView != null) {
                srtView.setTextColor(color);
            }
        }
    }

    public void applyTextSize(int size) {
        textSize = size;
        if (textView != null) {
            // Sizes are in scaled pixels, so they follow the system font scale.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        if (subtitleView != null) {
            // A fixed size stops the ExoPlayer view from scaling text to the video's size.
            subtitleView.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }

        if (AppConfigHolder.getInstance().settings.isSrtEnabled()) {
            if (srtView != null) {
                srtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            }
        }
    }

    public void applyTypeface(Typeface typeface) {
        this.typeface = typeface;
        if (textView != null) {
            textView.setTypeface(typeface);
        }
        if (subtitleView != null) {
            // Rebuilt with the stored textColor, so changing the typeface keeps the current
            // colour.
            subtitleView.setStyle(new CaptionStyleCompat(Color.TRANSPARENT,
                    Color.TRANSPARENT, Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_OUTLINE,
                    textColor, this.typeface));
        }
        if (AppConfigHolder.getInstance().settings.isSrtEnabled()) {
            if (srtView != null) {
                srtView.setTypeface(this.typeface);
            }
        }
    }

    public void attachSubtitle(BaseVideoView player, String subtitle, String id) {
        if (AppConfigHolder.getInstance().settings.isSrtEnabled()) {
            // Returns silently if the view has not been created yet or no player is given.
            if (srtView == null || player == null) {
                return;
            }
            // The cover is shown and the view bound before the path is set;
            // setSubtitleHidden(true) switches display to the external view, and updateSrtSubtitle
            // then applies the stored offset and the saved position.
            coverView.setVisibility(View.VISIBLE);
            srtView.bindToMediaPlayer(player);
            subtitlePath = subtitle;
            setSubtitleHidden(true);
            srtView.setSubtitlePath(subtitle);
            updateSrtSubtitle(id);
        }
    }

    public void updateSrtSubtitle(String id) {
        // Per-video settings looked up by id; when no row exists the offset resets to 0, so an
        // earlier video's offset does not carry over.
        SubtitleSettings settings = AppDatabase.getInstance().getSubtitleSettings(id);
        long gap;
        if (settings != null) {
            gap = settings.getTimeOffset();
            if (srtView != null) {
                srtView.setOffset(gap);
            }
        } else {
            if (srtView != null) {
                srtView.setOffset(0);
            }
        }

        AppUtils.logLong("SubtitleCover", "[Orla_Debug] updateSrtSubtitle: " + AppUtils.getSubtitlePosition(), false);
        position = AppUtils.getSubtitlePosition();
        // Position 50 pins the subtitle to the top; otherwise it is lifted from the bottom proportionally
        int offset = (ScreenUtil.getScreenHeight(context) - srtView.getMeasuredHeight()) * position / 50;
        // Example: a 1080-pixel-high screen, an 80-pixel measured view and position 10 give (1080
        // - 80) * 10 / 50 = 200 pixels of bottom margin; before the view is measured its height
        // reads 0, so the full screen height is used.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) srtView.getLayoutParams();
        if (position == 50) {
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            params.setMargins(0, 0, 0, 0);
        } else {
            params.topToTop = ConstraintLayout.LayoutParams.UNSET;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            params.setMargins(0, 0, 0, offset);
        }
        // Assigning the params again requests a new layout with the changed constraints.
        srtView.setLayoutParams(params);
    }
}
