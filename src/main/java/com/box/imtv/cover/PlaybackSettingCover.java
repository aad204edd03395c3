/*
 * Builds a two-column settings panel from a list of option groups: the left column lists the
 * groups, and focusing or clicking one fills the right column with its options. Clicking an option
 * marks it alone in its group, recolours the rows and sends it to the screen as a receiver event.
 * The groups are built in the constructor. They are rebuilt when the player reports the stream's
 * audio and subtitle tracks, which adds the track groups.
 */
package com.box.imtv.cover;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.box.imtv.bean.PlayerOption;
import com.box.imtv.bean.PlayerOption.Option;
import com.garrarel.imlive.tw.R;
import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.ImTrackInfo;
import com.kk.taurus.playerbase.receiver.BaseCover;

import app.cover.PlaybackSettingTouchListener;
import app.ui.util.AppUtils;
import app.ui.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The catch-up settings panel (MENU): aspect ratio, decoder, speed, audio and subtitle tracks,
 * feedback and others, with the app's version. Choosing an option sends it to the screen as the
 * cover event CODE_OPTION ("option" in the Bundle).
 */
public class PlaybackSettingCover extends BaseCover {
    public static final int CODE_OPTION = -200;

    public Context context;
    public View mPanel;
    public LinearLayout mLlGroups;
    public LinearLayout mLlOptions;
    public TextView mTvVersion;
    /**
     * Cleared and refilled by buildSettings; its order is the order of the rows in mLlGroups.
     */
    public final List<PlayerOption> settings = new ArrayList<>();
    /** The audio and subtitle tracks of the stream playing. */
    public List<ImTrackInfo> audioTracks = new ArrayList<>();
    public List<ImTrackInfo> subtitleTracks = new ArrayList<>();

    public PlaybackSettingCover(Context context) {
        super(context);
        this.context = context;
        mPanel = coverView.findViewById(R.id.cover_playback_setting_panel);
        mLlGroups = coverView.findViewById(R.id.cover_playback_setting_groups);
        mLlOptions = coverView.findViewById(R.id.cover_playback_setting_options);
        mTvVersion = coverView.findViewById(R.id.cover_playback_setting_version);
        try {
            // The version name is appended to the format string; if the package is not found, only
            // the string itself is shown.
            mTvVersion.setText(context.getString(R.string.version_format)
                    + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            mTvVersion.setText(R.string.version_format);
        }
        // The touch listener is set only on devices ScreenUtil does not count as tablets.
        if (!ScreenUtil.isTablet(context)) {
            coverView.setOnTouchListener(new PlaybackSettingTouchListener(this));
        }
        // The track lists are still empty here, so only the fixed groups are built.
        buildSettings();
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.cover_playback_setting, null);
    }

    @Override
    public int getCoverLevel() {
        return 5;
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        if (eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_INIT_SUBTITLE_OK && bundle != null) {
            List<ImTrackInfo> audio = bundle.getParcelableArrayList(EventKey.AUDIO_DATA);
            List<ImTrackInfo> subtitles = bundle.getParcelableArrayList(EventKey.SUBTITLE_DATA);
            // A missing list becomes empty, so buildSettings leaves its group out.
            audioTracks = audio != null ? audio : new ArrayList<>();
            subtitleTracks = subtitles != null ? subtitles : new ArrayList<>();
            // Rebuilding makes new Options, so the marks come again from AppUtils and the speed
            // mark goes back to index 1.
            buildSettings();
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
    }

    /** The groups in their order; the track groups only when the stream has such tracks. */
    public final void buildSettings() {
        Resources resources = context.getResources();
        // Cleared first, so each rebuild replaces the groups rather than adding to them.
        settings.clear();
        // The ratio option whose index equals the ordinal of the saved ratio is marked; an ordinal
        // of 2 marks the third name.
        settings.add(new PlayerOption(resources.getString(R.string.button_resolution_setting), "resolution", 0,
                buildOptions(resources.getStringArray(R.array.player_aspect_ratio), "resolution", AppUtils.getPlayRatio().ordinal())));
        settings.add(new PlayerOption(resources.getString(R.string.button_player_setting), "decode", 0,
                buildOptions(resources.getStringArray(R.array.player_decoder), "decode", AppUtils.getPlayType())));
        // Index 1 is always marked here, whatever speed was chosen before.
        settings.add(new PlayerOption(resources.getString(R.string.button_player_speed), "speed", 0,
                buildOptions(resources.getStringArray(R.array.playback_speed), "speed", 1)));
        // Both track groups use the type "track"; their options carry the ImTrackInfo itself
        // instead of an index, and none is marked.
        if (!audioTracks.isEmpty()) {
            settings.add(new PlayerOption(resources.getString(R.string.button_audio_track), "track", 0, buildTrackOptions(audioTracks)));
        }
        if (!subtitleTracks.isEmpty()) {
            settings.add(new PlayerOption(resources.getString(R.string.button_subtitle), "track", 0, buildTrackOptions(subtitleTracks)));
        }
        // A selected index of -1 never matches, so no feedback or other option is marked.
        settings.add(new PlayerOption(resources.getString(R.string.button_feedback), "feedback", 0,
                buildOptions(resources.getStringArray(R.array.player_feedback), "feedback", -1)));
        settings.add(new PlayerOption(resources.getString(R.string.others), "other", 0,
                buildOptions(resources.getStringArray(R.array.others), "other", -1)));

        mLlGroups.removeAllViews();
        // The options column stays empty until a group gets focus or is clicked.
        mLlOptions.removeAllViews();
        for (PlayerOption setting : settings) {
            TextView group = newItem(setting.getPrompt(), false);
            group.setOnFocusChangeListener((v, hasFocus) -> {
                // Focus alone fills the options column, so moving through the groups with the
                // remote previews each one.
                if (hasFocus) showOptions(setting);
            });
            group.setOnClickListener(v -> {
                showOptions(setting);
                // A click also moves focus to the first option, if the group has any.
                if (mLlOptions.getChildCount() > 0) mLlOptions.getChildAt(0).requestFocus();
            });
            mLlGroups.addView(group);
        }
    }

    /** Options valued by their index; the one at selected is marked. */
    public final List<Option> buildOptions(String[] names, String type, int selected) {
        List<Option> options = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            // The option's index i is passed twice, and the option is marked when i equals
            // selected.
            options.add(new Option(type, names[i], i, i, i == selected));
        }
        return options;
    }

    public final List<Option> buildTrackOptions(List<ImTrackInfo> tracks) {
        List<Option> options = new ArrayList<>();
        for (int i = 0; i < tracks.size(); i++) {
            options.add(new Option("track", tracks.get(i).getName(), i, tracks.get(i), false));
        }
        return options;
    }

    /** Lists the setting's options; choosing one marks it and sends it to the screen. */
    public final void showOptions(PlayerOption setting) {
        mLlOptions.removeAllViews();
        for (Option option : setting.getOptionList()) {
            TextView item = newItem(option.getName(), option.isSelected());
            item.setOnClickListener(v -> {
                for (Option other : setting.getOptionList()) {
                    // Only the clicked option stays selected in this group.
                    other.setSelected(other == option);
                }
                // Row i is the view of option i, since the loop above added them in list order.
                for (int i = 0; i < mLlOptions.getChildCount(); i++) {
                    mark((TextView) mLlOptions.getChildAt(i), setting.getOptionList().get(i).isSelected());
                }
                // The Bundle comes from BundlePool, and the option travels under the key "option".
                Bundle bundle = BundlePool.obtain();
                bundle.putSerializable("option", option);
                notifyReceiverEvent(CODE_OPTION, bundle);
            });
            mLlOptions.addView(item);
        }
    }

    private TextView newItem(String text, boolean selected) {
        TextView item = new TextView(context);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.px20);
        // The px20 size is the side padding, and half of it the top and bottom padding.
        item.setPadding(padding, padding / 2, padding, padding / 2);
        item.setText(text);
        item.setFocusable(true);
        item.setBackgroundResource(R.drawable.live_row_focus);
        mark(item, selected);
        return item;
    }

    private void mark(TextView item, boolean selected) {
        // Marked rows use the group-selected colour, the others white.
        item.setTextColor(ContextCompat.getColor(context, selected ? R.color.live_channel_group_selected : R.color.white));
    }

    public boolean isSettingPanelShowing() {
        return mPanel.getVisibility() == View.VISIBLE;
    }

    /** Shows the panel with the first group focused, or hides it. */
    public void showSettingPanel(boolean show) {
        mPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        // buildSettings always adds at least five groups, so after construction the first one gets
        // focus.
        if (show && mLlGroups.getChildCount() > 0) {
            mLlGroups.getChildAt(0).requestFocus();
        }
    }

    public void setSettingVisible(boolean visible) {
        showSettingPanel(visible);
    }
}
