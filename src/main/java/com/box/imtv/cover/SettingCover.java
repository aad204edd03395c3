/*
 * Builds and shows the player's settings overlay as a vertical list of leanback rows, each holding
 * selectable options. On the first attach it builds fixed rows for aspect ratio, decoder, speed
 * and feedback. On a track event it drops the earlier track rows, then appends rows for video
 * tracks, subtitles (with text size, color and typeface) and audio, remembering where each group
 * starts. A click on an option is passed to the receiver listener and moves the row's selection
 * mark, which relies on each option's index matching its position in the row. The cover must be
 * attached and the player set before track events arrive.
 */
package com.box.imtv.cover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.ShadowOverlayHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.box.imtv.App;
import com.box.imtv.base.BaseListRowPresenter;
import com.box.imtv.base.BasePresenterSelector;
import com.box.imtv.bean.PlayerOption;
import com.box.imtv.bean.PlayerOption.Option;
import com.box.imtv.content.ContentPresenterSelector;
import com.box.imtv.presenter.PlayerSettingPresenter;
import com.box.imtv.widgets.SettingVerticalGridView;
import com.garrarel.imlive.tw.R;
import com.kk.taurus.playerbase.AVPlayer;
import com.kk.taurus.playerbase.player.ImTrackInfo;

import lib.app.core.config.AppConfig;
import app.config.AppConfigHolder;
import lib.app.core.config.FeedbackConfig;
import app.cover.OptionComparator;
import app.cover.SettingItemDecoration;
import app.cover.SubtitleCover;
import app.core.common.player.VideoPlayerManager;
import app.ui.util.AppUtils;
import app.ui.util.ScreenUtil;
import lib.display.metrics.util.DensityUtil;
import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.entity.TimedTextSource;
import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.render.AspectRatio;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放器设置
 */
public class SettingCover extends BaseCover {

    public static final int NO_SELECTION  = 0;
    /**
     * Rebound on every attach; null before the first attach, which is why setShown checks it
     * before use.
     */
    @BindView(R.id.cover_setting_grid)
    public SettingVerticalGridView cover_setting_grid;
    @BindView(R.id.cover_setting_view)
    public View cover_setting_view;

    /**
     * Must be set before the track event arrives; onPlayerEvent and buildListRow read the current
     * video, subtitle and audio indices from it without a null check.
     */
    public AVPlayer player;
    /**
     * Created once on the first attach and kept across re-attaches; holds one ListRow per setting,
     * with the four base rows first and the track rows appended after them.
     */
    public ArrayObjectAdapter rowAdapter;
    /**
     * External subtitle sources from setSubtitles; when it is non-empty the subtitle row appears
     * even with fewer than two embedded tracks.
     */
    public List<TimedTextSource> subtitleList = new ArrayList<>();

    public Context context;
    /**
     * Binding from the most recent attach; each attach replaces it.
     */
    public Unbinder unbinder;

    public SettingCover(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only event code -99032 is handled. It carries video, subtitle and audio track lists under
     * the bundle keys below, and each call first trims the earlier track rows so they are rebuilt,
     * not duplicated.
     */
    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (eventCode == -99032) {
            removeExtraRows();
            ArrayList<ImTrackInfo> videoList = bundle.getParcelableArrayList("video_data");
            ArrayList<ImTrackInfo> subtitleList = bundle.getParcelableArrayList("subtitle_data");
            ArrayList<ImTrackInfo> audioList = bundle.getParcelableArrayList("audio_data");

            // A track row is shown only when there is a choice, meaning at least two tracks; the
            // option marked selected is the one whose position equals player.getVideoIndex().
            if (videoList != null && videoList.size() > 1) {
                String prompt = context.getResources().getString(R.string.resolution);
                List<Option> optionList = new ArrayList<>();
                for (int i = 0; i< videoList.size(); i++){
                    int current = player.getVideoIndex();
                    String name = videoList.get(i).getName();
                    Object object = videoList.get(i);
                    boolean isSelected = (i==current);
                    Option option = new Option("video_track", name, i, object, isSelected);
                    optionList.add(option);
                }

                // List.sort needs API 24. After sorting, indices are renumbered 0..n-1 so each
                // option's index equals its position, which the click handler uses to pick adapter
                // positions. Below API 24 the list stays in track order, where index and position
                // already agree.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    optionList.sort(new OptionComparator(this));
                    //reset the index
                    for (int i = 0; i < optionList.size(); i++) {
                        optionList.get(i).setIndex(i);
                    }
                }

                PlayerOption playerOption = new PlayerOption(prompt, "video_track", 0, optionList);
                ListRow row = buildListRow(playerOption);
                addRow(row);
                // The row's position is recorded only the first time, and removeExtraRows later
                // trims from it to the end. Example: with the four base rows at 0..3, the video
                // row lands at 4.
                if (videoDefaultIndex == -1) {
                    videoDefaultIndex = rowAdapter.size() - 1;
                }
            }

            // Shown for at least two embedded subtitle tracks or any external subtitle; with
            // external subtitles only, the row still holds the settings entry and the external
            // sources that buildListRow prepends.
            if (((subtitleList != null && subtitleList.size()>1) || (this.subtitleList != null && this.subtitleList.size()>0))) {
                String prompt = context.getResources().getString(R.string.button_subtitle);
                List<Option> optionList = new ArrayList<>();
                for (int i = 0; subtitleList != null && i< subtitleList.size(); i++){
                    int current = this.player.getSubtitleIndex();
                    String name = subtitleList.get(i).getName();
                    Object object = subtitleList.get(i);
                    boolean isSelected = (i==current);
                    // The i+1 index is provisional: buildListRow renumbers every option in this
                    // row to its position after prepending the external entries.
                    Option option = new Option("subtitle_track", name, i+1, object, isSelected);
                    optionList.add(option);
                }

                PlayerOption playerOption = new PlayerOption(prompt, "subtitle_track", 0, optionList);
                ListRow row = buildListRow(playerOption);
                addRow(row);

                // This is the first of four consecutive rows (track, text size, color, typeface),
                // so trimming from here removes all four.
                if (sSubtitleDefaultIndex == -1)
                    sSubtitleDefaultIndex = rowAdapter.size() -1;

                /// Build subtitle text size options
                String textsize_prompt = context.getResources().getString(R.string.subtitle_textsize);
                List<Option> textsize_options = new ArrayList<>();
                // Thirteen sizes stepping by 3 from 16: i=0 gives 16, i=4 gives 28, i=12 gives 52.
                // The one equal to the saved size is marked selected; a saved size outside this
                // set leaves none selected.
                for (int i = 0; i < 13; ++i) {
                    int textsize = (i * 3) + 16;
                    if (AppUtils.getSubtitleSize() == textsize)
                        textsize_options.add(new Option("subtitle_textsize", String.valueOf(textsize), i, textsize, true));
                    else
                        textsize_options.add(new Option("subtitle_textsize", String.valueOf(textsize), i, textsize, false));
                }

                row = buildListRow(new PlayerOption(textsize_prompt, "subtitle_textsize", 0, textsize_options));
                addRow(row);

                /// Build subtitle colors
                String color_prompt = context.getResources().getString(R.string.subtitle_color);
                List<Option> color_options = new ArrayList<>();
                // Each option carries the color int as its object and a localized name from
                // colorName; a saved color not in SubtitleCover.colors leaves no option selected.
                for (int i = 0; i < SubtitleCover.colors.length; ++i) {
                    if (AppUtils.getSubtitleColor() == SubtitleCover.colors[i])
                        color_options.add(new Option("subtitle_color", colorName(SubtitleCover.colors[i]), i, SubtitleCover.colors[i], true));
                    else
                        color_options.add(new Option("subtitle_color", colorName(SubtitleCover.colors[i]), i, SubtitleCover.colors[i], false));
                }

                row = buildListRow(new PlayerOption(color_prompt, "subtitle_color", 0, color_options));
                addRow(row);

                /// Build subtitle typeface
                String typeface_prompt = context.getResources().getString(R.string.subtitle_typeface);
                List<Option> typeface_options = new ArrayList<>();
                Typeface[] typefaces = SubtitleCover.fonts;
                // The saved typeface is kept as a string and matched against each font's
                // toString(); when nothing is saved, the default font's string is used.
                String curTypeface = Hawk.get("subtitle_typeface", SubtitleCover.defaultFont.toString());
                for (int i = 0; i < typefaces.length; ++i) {
                    if (TextUtils.equals(curTypeface, typefaces[i].toString()))
                        typeface_options.add(new Option("subtitle_typeface", typefaceName(typefaces[i]), i, typefaces[i], true));
                    else
                        typeface_options.add(new Option("subtitle_typeface", typefaceName(typefaces[i]), i, typefaces[i], false));
                }

                row = buildListRow(new PlayerOption(typeface_prompt, "subtitle_typeface", 0, typeface_options));
                addRow(row);
            }

            // The audio row is added after the subtitle rows, so when all three groups exist
            // audioDefaultIndex is the highest stored position.
            if (audioList != null && audioList.size() > 1) {
                String prompt = context.getResources().getString(R.string.button_audio_track);
                List<Option> optionList = new ArrayList<>();
                for (int i = 0; i< audioList.size(); i++){
                    int current = player.getAudioIndex();
                    String name = audioList.get(i).getName();
                    Object object = audioList.get(i);
                    boolean isSelected = (i==current);
                    Option option = new Option("audio_track", name, i, object, isSelected);
                    optionList.add(option);
                }

                PlayerOption playerOption = new PlayerOption(prompt, "audio_track", 0, optionList);
                ListRow row = buildListRow(playerOption);
                addRow(row);

                if (audioDefaultIndex == -1)
                    audioDefaultIndex = rowAdapter.size() -1;
            }

        }
    }

    // 各轨道设置行在列表中的起始位置，-1 表示尚未添加
    public int videoDefaultIndex = -1;
    public int sSubtitleDefaultIndex = -1;
    public int audioDefaultIndex = -1;

    /**
     * Views are rebound on every attach, but the rows are built only while rowAdapter is still
     * null.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onCoverAttachedToWindow() {
        int defaultRatioIndex;
        int defaultDecoderIndex;

        unbinder = ButterKnife.bind(this,coverView);

        // The base rows are built only once; later attaches just rebind the views and
        // redo the phone-specific setup.
        if (rowAdapter == null) {
            // Installs a presenter selector that maps ListRow to SettingsListRowPresenter, so
            // every row here is drawn by that presenter with PlayerSettingPresenter items.
            this.cover_setting_grid.setVerticalSpacing(DensityUtil.dpToPx(context, 10));
            BasePresenterSelector presenterSelector = new ContentPresenterSelector();
            presenterSelector.registerPresenter(ListRow.class, new SettingsListRowPresenter(), PlayerSettingPresenter.class);

            rowAdapter = new ArrayObjectAdapter(presenterSelector);
            ItemBridgeAdapter itemBridgeAdapter = new ItemBridgeAdapter(rowAdapter);
            this.cover_setting_grid.setAdapter(itemBridgeAdapter);

            rowAdapter.clear();

            List<PlayerOption> items = new ArrayList<>();

            Resources resources = App.instance.getResources();

            // The saved aspect ratio is pushed into the shared player settings first, so the index
            // read next reflects it.
            AspectRatio playRatio = AppUtils.getPlayRatio();
            VideoPlayerManager.getInstance().settings.setAspectRatio(playRatio);

            int ratioIndex = VideoPlayerManager.getInstance().settings.getAspectRatioIndex();

            int decoderIndex = PlayerConfig.playerType;

            //构建player settings
            String prompt = resources.getString(R.string.button_resolution_setting);
            List<Option> optionList = new ArrayList<>();
            // Labels come from a string array and values from resolutionOrigin by the same
            // position, so the array must have no more than six entries; option i is selected when
            // i equals the settings' aspect ratio index.
            String[] resolution = this.context.getResources().getStringArray(R.array.player_aspect_ratio);

            AspectRatio[] resolutionOrigin = new AspectRatio[]{AspectRatio.AspectRatio_16_9, AspectRatio.AspectRatio_4_3,
                    AspectRatio.AspectRatio_FILL_PARENT, AspectRatio.AspectRatio_MATCH_PARENT,
                    AspectRatio.AspectRatio_FIT_PARENT, AspectRatio.AspectRatio_ORIGIN};

            for (int i = 0; i < resolution.length; i++) {
                String name = resolution[i];
                int index = i;
                AspectRatio object = resolutionOrigin[i];
                boolean isSelected = VideoPlayerManager.getInstance().settings.getAspectRatioIndex() == i;
                Option option = new Option("resolution", name, index, object, isSelected);
                optionList.add(option);
            }

            defaultRatioIndex = ratioIndex;
            PlayerOption playerOption = new PlayerOption(prompt, "resolution", defaultRatioIndex, optionList);
            items.add(playerOption);

            prompt = resources.getString(R.string.button_player_setting);
            defaultDecoderIndex = decoderIndex;
            // Decoder options carry their position as the object; the one at
            // PlayerConfig.playerType is marked selected.
            playerOption = new PlayerOption(prompt, "decode", defaultDecoderIndex, buildOptions(resources.getStringArray(R.array.player_decoder), "decode", defaultDecoderIndex));
            items.add(playerOption);

            prompt = resources.getString(R.string.button_player_speed);
            optionList = new ArrayList<>();
            String[] speedType = this.context.getResources().getStringArray(R.array.player_speed);
            // Labels and speed values are paired by position, so the speed string array must have
            // no more than nine entries; position 2, the 1.0f speed, is marked selected.
            Float[] speedOrigin = new Float[]{0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f, 2.5f, 3.0f};
            for (int i = 0; i < speedType.length; i++) {
                String name = speedType[i];
                int index = i;
                Float object = speedOrigin[i];
                boolean isSelected = (2 == i);
                Option option = new Option("speed", name, index, object, isSelected);
                optionList.add(option);
            }

            playerOption = new PlayerOption(prompt, "speed", 1, optionList);
            items.add(playerOption);

            prompt = resources.getString(R.string.button_feedback);
            // A default of -1 matches no position, so no feedback option starts selected.
            defaultDecoderIndex = -1;
            playerOption = new PlayerOption(prompt, "feedback", defaultDecoderIndex, buildOptions(resources.getStringArray(R.array.player_feedback), "feedback", defaultDecoderIndex));
            items.add(playerOption);

            ArrayList<PlayerOption> playerSettings = new ArrayList<>(items);

            // Rows are added in the order aspect ratio, decoder, speed, feedback, giving positions
            // 0 to 3. The track rows follow these, and setShown relies on this order.
            for (PlayerOption playerSetting : playerSettings) {
                ListRow row = buildListRow(playerSetting);
                addRow(row);
            }
        }


        // Phones get a plain linear layout manager, the row decoration and the tap-to-hide
        // listener. This runs on every attach, not only the first.
        if (!ScreenUtil.isTablet(context)) {
            cover_setting_grid.setLayoutManager(new LinearLayoutManager(context));
            cover_setting_grid.addItemDecoration(new SettingItemDecoration(this));
            cover_setting_grid.setOnTouchListener(gridTouchListener);
        }
    }

    /**
     * A row is added only when the grid is not in a layout pass, because RecyclerView does not
     * allow adapter changes then. Otherwise the row is skipped, and any exception is printed and
     * swallowed, so callers cannot tell whether the row went in.
     */
    public final void addRow(Object row) {
        try {
            if (!cover_setting_grid.isComputingLayout()) {
                rowAdapter.add(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The audio row is trimmed before the subtitle rows, and those before the video row. A check on
     * an index larger than the current size is skipped, so stale positions do nothing.
     */
    public void removeExtraRows(){
        // Each step removes from its stored position to the end. Example: base rows 0..3, video 4,
        // subtitle rows 5..8, audio 9, size 10. Audio removes one row, subtitle then removes four
        // from 5, and video removes the one at 4, leaving the base rows. Stored positions are
        // kept, so rows rebuilt in the same groups land in the same places.
        if (rowAdapter !=null && rowAdapter.size()>audioDefaultIndex && audioDefaultIndex>-1)
            rowAdapter.removeItems(audioDefaultIndex,rowAdapter.size()-audioDefaultIndex);
        if (rowAdapter !=null && rowAdapter.size()>sSubtitleDefaultIndex && sSubtitleDefaultIndex >-1)
            rowAdapter.removeItems(sSubtitleDefaultIndex,rowAdapter.size()-sSubtitleDefaultIndex);
        if (rowAdapter !=null && rowAdapter.size()>videoDefaultIndex && videoDefaultIndex>-1)
            rowAdapter.removeItems(videoDefaultIndex,rowAdapter.size()-videoDefaultIndex);

    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.cover_setting_layout, null);
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    /**
     * 根据配置创建options
     *
     * @param optionTexts 选项值，即String 值的列表
     * @param type        设置类型
     * @param defaultV    默认值所在的 index
     */
    public final List<Option> buildOptions(String[] optionTexts, String type, int defaultV) {
        List<Option> options = new ArrayList<>();
        for (int i = 0; i < optionTexts.length; i++) {
            Option option;
            if (defaultV == i) {
                // The option's object is its own position, boxed as an Integer.
                option = new Option(type, optionTexts[i], i, i, true);
            } else {
                option = new Option(type, optionTexts[i], i, i, false);
            }

            options.add(option);
        }
        AppConfig appConfig = AppConfigHolder.getInstance().config;
        // With a FeedbackConfig, the feedback entry whose label equals the customer service string
        // is dropped; only the first match is removed.
        if (appConfig instanceof FeedbackConfig && TextUtils.equals("feedback", type)) {
            String prompt = context.getResources().getString(R.string.customer_service);
            for (int i = 0; i < options.size(); i++) {
                if (TextUtils.equals(options.get(i).getName(), prompt)) {
                    options.remove(i);
                    break;
                }
            }
        }
        return options;
    }

    public final String colorName(int color) {
        // Maps opaque ARGB values to localized names; any other value is labelled white.
        switch (color) {
            case 0xFFFF0000: return context.getString(R.string.red);
            case 0xFFFFFF00: return context.getString(R.string.yellow);
            case 0xFF00FF00: return context.getString(R.string.green);
            case 0xFF00FFFF: return context.getString(R.string.cyan);
            case 0xFFFF00FF: return context.getString(R.string.magenta);
            case 0xFF0000FF: return context.getString(R.string.blue);
            case 0xFFFFFFFF: return context.getString(R.string.white);
            case 0xFF000000: return context.getString(R.string.black);
            case 0xFF888888: return context.getString(R.string.gray);
            default: return context.getString(R.string.white);
        }
    }

    public final String typefaceName(Typeface tf) {
        // Compared by identity with the platform's shared Typeface constants; any other font,
        // including Typeface.DEFAULT, gets the literal label DEFAULT.
        if (tf == Typeface.DEFAULT_BOLD) return context.getString(R.string.bold_typeface);
        if (tf == Typeface.SANS_SERIF) return context.getString(R.string.sans_serif_typeface);
        if (tf == Typeface.SERIF) return context.getString(R.string.serif_typeface);
        if (tf == Typeface.MONOSPACE) return context.getString(R.string.monospace_typeface);
        return "DEFAULT";
    }

    /**
     * 构建一个设置的list row
     */
    public final ListRow buildListRow(PlayerOption setting) {
        // Each option becomes an item in the row's own adapter, drawn by PlayerSettingPresenter;
        // the row header is the setting's prompt.
        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new PlayerSettingPresenter());//每行列表
        // Only the subtitle track row is reshaped, and this changes the PlayerOption's own option
        // list in place.
        if (TextUtils.equals(setting.getType(), "subtitle_track")) {
            /// Add external subtitle settings button
            int nCurrentSelection = player.getSubtitleIndex();
            if (this.subtitleList != null && this.subtitleList.size() > 0) {
                List<Option> options = new ArrayList<>();
                // A settings entry goes first, then one entry per external source, all ahead of
                // the embedded tracks; the player's subtitle index is shifted by one to skip the
                // settings entry.
                options.add(0, new Option("subtitle_setting", context.getResources().getString(R.string.settings), 0, null, false));
                nCurrentSelection = player.getSubtitleIndex() + 1;

                for (int i = 0; i < this.subtitleList.size(); ++i) {
                    TimedTextSource subtitle = this.subtitleList.get(i);
                    options.add(new Option("subtitle_srt", subtitle.getLable(), i + 1, subtitle, false));
                }

                setting.getOptionList().addAll(0, options);
            }

            // Renumbers every option to its position and marks only the one at nCurrentSelection.
            // Example: with one external source the row is settings (0), external (1), then
            // embedded tracks from 2, and a player subtitle index of 0 selects position 1.
            for (int i = 0; i < setting.getOptionList().size(); ++i) {
                setting.getOptionList().get(i).setIndex(i);
                setting.getOptionList().get(i).setSelected(nCurrentSelection == i);
            }
        }

        listRowAdapter.addAll(0, setting.getOptionList());
        HeaderItem headerItem = new HeaderItem(setting.getPrompt());//列表名称
        return new ListRow(headerItem, listRowAdapter);//行对象
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
    }

    /**
     * Reads the bound content view, so it works only while the views are bound.
     */
    public boolean isShown() {
        return cover_setting_view.getVisibility() == View.VISIBLE;
    }

    @Override
    public int getCoverLevel() {
        return 5;
    }

    /**
     * When showing, the grid takes focus and selects position 2, which in the base row order is
     * the speed row; the whole cover view is then shown or set to GONE.
     */
    public void setShown(boolean shown) {
        if (shown && cover_setting_grid != null) {
            cover_setting_grid.requestFocus();
            cover_setting_grid.setSelected(true);
            cover_setting_grid.setSelectedPosition(2);
        }
        int visibility = (shown) ? View.VISIBLE : View.GONE;
        coverView.setVisibility(visibility);
    }

    // 点击（未拖动）时隐藏设置界面
    public View.OnTouchListener gridTouchListener = new View.OnTouchListener() {
        private float lastX = -10000;
        private float lastY = -10000;
        private boolean moved = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // DOWN only clears the moved flag; the coordinates were already reset by the
                // previous UP.
                moved = false;
                return false;
            }

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (lastX != -10000 && lastY != -10000) {
                    if (lastX != event.getX() || lastY != event.getY())
                        moved = true;
                }
                lastX = event.getX();
                lastY = event.getY();
                return false;
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                lastX = -10000;
                lastY = -10000;
                if (!moved) {
                    setShown(false);
                    return true;
                }
            }

            return false;
        }
    };

    /**
     * Presenter for every settings row: it styles each row's horizontal grid and header, and
     * handles option clicks for all rows.
     */
    public class SettingsListRowPresenter extends BaseListRowPresenter {

        @Override
        public ShadowOverlayHelper.Options createShadowOverlayOptions() {
            // Items get a dynamic shadow with Z from 0 to 50, and corners rounded by the
            // command_item_radius dimension.
            return ShadowOverlayHelper.Options.DEFAULT.dynamicShadowZ(0f,50f)
                    .roundedCornerRadius(App.instance.getResources().getDimensionPixelSize(R.dimen.command_item_radius));
        }

        @SuppressLint("RestrictedApi")
        @Override
        public void initializeRowViewHolder(RowPresenter.ViewHolder vh) {
            super.initializeRowViewHolder(vh);
            final ListRowPresenter.ViewHolder rvh = (ListRowPresenter.ViewHolder) vh;
            rvh.getGridView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Options are spaced 20dp apart, and focus scrolling keeps the focused item aligned;
            // the shared touch listener lets a tap inside a row also hide the overlay on phones.
            rvh.getGridView().setHorizontalSpacing(DensityUtil.dpToPx(rvh.getGridView().getContext(), 20));
            rvh.getGridView().setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_ALIGNED);
            rvh.getGridView().setFocusSearchDisabled(false);
            rvh.getGridView().setOnTouchListener(gridTouchListener);
            TextView headerView = rvh.getHeaderViewHolder().view.findViewById(R.id.row_header);
            // Header text is sized in raw pixels, not sp, so it does not follow the user's font
            // scale.
            headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
            headerView.getPaint().setFakeBoldText(true);
            headerView.setTextColor(headerView.getContext().getResources().getColor(R.color.white));
            headerView.setPadding(0, 0, 0, 20);

            // The listener is set on the presenter itself, so each row initialization replaces it
            // with an equivalent one.
            setOnItemViewClickedListener(new BaseOnItemViewClickedListener<Object>() {
                @Override
                public void onItemClicked(Presenter.ViewHolder viewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Object row) {
                    final Row rowData = (Row) row;
                    if (item instanceof Option) {
                        final Option object = (Option) item;

                        // The clicked option is forwarded first, under the key option with event
                        // code -200, so a listener still receives entries whose selection mark is
                        // skipped below.
                        Bundle bundle = BundlePool.obtain();
                        bundle.putSerializable("option", object);
                        OnReceiverEventListener listener = SettingCover.this.receiverEventListener;
                        if (listener != null) {
                            listener.onReceiverEvent(-200, bundle);
                        }

                        if (object != null && rowAdapter != null) {
                            // The subtitle settings entry acts as an action, not a choice, so it
                            // never takes the selection mark.
                            if (TextUtils.equals(object.getType(), "subtitle_setting"))
                                return;

                            ListRow neededRow = null;
                            // Finds the first row holding an option of the clicked type. In the
                            // subtitle row, embedded and external entries differ in type but share
                            // one row, so either type leads to it.
                            for (int i = 0; i < rowAdapter.size(); ++i) {
                                ListRow tempRow = (ListRow)rowAdapter.get(i);
                                if (tempRow == null)
                                    continue;

                                ObjectAdapter adapter = tempRow.getAdapter();
                                if (adapter == null)
                                    continue;

                                for (int j = 0; j < adapter.size(); ++j) {
                                    final Option option = (Option) adapter.get(j);
                                    if (option == null)
                                        continue;

                                    if (TextUtils.equals(object.getType(), option.getType())) {
                                        neededRow = tempRow;
                                        break;
                                    }
                                }

                                if (neededRow != null)
                                    break;
                            }

                            if (neededRow == null)
                                return;

                            ObjectAdapter objectAdapter = neededRow.getAdapter();
                            if (objectAdapter != null) {
                                // Clears the first selected option at a position other than the
                                // clicked index, which assumes that option indices equal row
                                // positions.
                                for (int i = 0; i < objectAdapter.size(); ++i) {
                                    if (object.getIndex() != i) {
                                        Option tmpOption = (Option) objectAdapter.get(i);
                                        if (tmpOption != null && tmpOption.isSelected()) {
                                            tmpOption.setSelected(false);
                                            objectAdapter.notifyItemRangeChanged(i, 1);
                                            break;
                                        }
                                    }
                                }

                                // Marks the clicked option and redraws it at its index.
                                object.setSelected(true);
                                neededRow.getAdapter().notifyItemRangeChanged(object.getIndex(), 1);
                            }
                        }
                    }
                }
            });
        }
    }

    public void setSubtitles(List<TimedTextSource> subtitles) {
        // Ignored when the app config does not support subtitles. Otherwise the list is kept by
        // reference and read the next time track rows are built, so it must be set before the
        // track event for the subtitles to appear.
        if (!AppConfigHolder.getInstance().config.supportsSubtitles())
            return;

        this.subtitleList = subtitles;
    }
}
