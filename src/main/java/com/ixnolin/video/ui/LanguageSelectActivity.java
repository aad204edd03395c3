/*
 * Lets the user pick either the app's display language or the speech language, chosen by the
 * "language_type" intent extra (0 for the app, any other value for speech). onCreate builds a
 * fixed list of locales for that type, wraps each as a Language row, and marks the row matching
 * the current locale (or the follow-system row) as selected. A click moves the selection flag
 * between rows and rebinds both rows. For the app language it stores the choice through
 * ContextHelper, relabels the screen, and posts a LanguageChangeEvent when the locale really
 * changed. For speech it hands the locale to AppUtils.
 */
package com.ixnolin.video.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.box.imtv.base.BaseActivity;
import com.box.imtv.presenter.ViewSettingContentPresenter;
import com.box.imtv.widgets.focus.MyItemBridgeAdapter;
import com.ixnolin.video.bean.Language;
import com.garrarel.imlive.tw.R;

import com.common.core.event.LanguageChangeEvent;
import com.common.core.language.ContextHelper;
import app.ui.util.AppUtils;
import app.ui.util.ScreenUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("ALL")
public class LanguageSelectActivity extends BaseActivity {

    @BindView(R.id.gridview_language)
    public VerticalGridView mGridViewLanguage;
    @BindView(R.id.language_select_title)
    public TextView mTvTitle;
    public ArrayObjectAdapter languageAdapter;

    /**
     * Candidate locales in display order; the row at index i in the grid is built from
     * locales.get(i), so click positions map straight back to this list.
     */
    public List<Locale> locales = new ArrayList<>();
    /**
     * Grid position of the last clicked row, or -1 before any click; position 0 is the
     * follow-system row when editing the app language.
     */
    public int selectedPosition = -1;
    /**
     * The row currently flagged as selected; onCreate always leaves it non-null, because it falls
     * back to the first row when no locale matched.
     */
    public Language selectedLanguage;
    /**
     * Locale that a new choice is compared against; it starts as the active locale and, for the
     * app language, is moved to each locale that has been broadcast.
     */
    public Locale initialLocale;
    public int languageType;
    public Handler handler = new Handler();
    /**
     * Reads selectedLanguage when it runs, not when it is posted, so the event carries the most
     * recent choice.
     */
    public Runnable applyLocaleTask = new Runnable() {
        @Override public void run() {
            EventBus.getDefault().post(new LanguageChangeEvent(new Locale(selectedLanguage.getLanguage(), selectedLanguage.getCountry())));
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_language_select;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        useBackground = false;
        super.onCreate(savedInstanceState);
        // Phones get a plain vertical LinearLayoutManager; tablets keep the grid's own layout.
        if (!ScreenUtil.isTablet(this)) {
            mGridViewLanguage.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        }
        languageAdapter = new ArrayObjectAdapter(new ViewSettingContentPresenter());
        MyItemBridgeAdapter adapter = new MyItemBridgeAdapter(languageAdapter) {
            @Override public MyItemBridgeAdapter.OnItemViewClickedListener getOnItemViewClickedListener() {
                return new MyItemBridgeAdapter.OnItemViewClickedListener() {
                    @Override
                    public void onItemViewClicked(View view, Presenter.ViewHolder viewHolder, Object item, int position) {
                        if (item instanceof Language) {
                            // The previous row is cleared and rebound before the new one is
                            // flagged, so only one row shows as selected.
                            selectedPosition = position;
                            Language language = (Language) item;
                            if (selectedLanguage != null) {
                                selectedLanguage.setSelected(false);
                                // The old row's index is looked up by identity, because its
                                // position can differ from the clicked one.
                                languageAdapter.replace(languageAdapter.indexOf(selectedLanguage), selectedLanguage);
                            }
                            language.setSelected(true);
                            selectedLanguage = language;
                            languageAdapter.replace(position, language);
                            if (languageType == 0){
                                //app语言设置
                                ContextHelper.getInstance().prefs.edit().putBoolean("follow_system", selectedPosition == 0).apply();
                                //保存用户选择的语言和国家
                                ContextHelper.getInstance().put("language", selectedLanguage.getLanguage());
                                ContextHelper.getInstance().put("country", selectedLanguage.getCountry());
                                //设置新的Locale
                                ContextHelper.getInstance().updateLocale();
                                // Title and follow-system label are fetched again after
                                // updateLocale, so they are read once the new locale is in place.
                                mTvTitle.setText(getLocaleResources().getString(R.string.app_language));
                                Language followSystem = (Language) languageAdapter.get(0);
                                followSystem.setName(getResources().getString(R.string.follow_the_system));
                                languageAdapter.replace(0, followSystem);
                                // The broadcast is skipped when the choice matches the locale at
                                // screen start or the one last broadcast.
                                if (!TextUtils.equals(initialLocale.getLanguage(), selectedLanguage.getLanguage()) || !TextUtils.equals(initialLocale.getCountry(), selectedLanguage.getCountry())) {
                                    if (languageType == 0){
                                        // Removing any pending task before posting means several
                                        // clicks handled in one message-loop pass still post a
                                        // single event.
                                        handler.removeCallbacks(applyLocaleTask);
                                        handler.postDelayed(applyLocaleTask, 0);
                                        // Moving the baseline here makes a second click on the
                                        // same language skip the broadcast.
                                        initialLocale = new Locale(selectedLanguage.getLanguage(), selectedLanguage.getCountry());
                                    }else {
                                        AppUtils.setSpeechLocale(new Locale(selectedLanguage.getLanguage(),
                                                selectedLanguage.getCountry()));
                                    }
                                }
                            }else {
                                // The speech language is applied on every click, with no
                                // comparison against the previous locale.
                                AppUtils.setSpeechLocale(new Locale(selectedLanguage.getLanguage(),
                                        selectedLanguage.getCountry()));
                            }
                        }
                    }
                };
            }
        };
        mGridViewLanguage.setAdapter(adapter);
        FocusHighlightHelper.setupBrowseItemFocusHighlight(adapter, FocusHighlight.ZOOM_FACTOR_SMALL, false);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing intent or missing extra leaves languageType at 0, the app-language mode.
            languageType = intent.getIntExtra("language_type", 0);
        }
        if (languageType == 0){
            initialLocale = ContextHelper.getInstance().getLocale();
            mTvTitle.setText(getResources().getString(R.string.app_language));
        }else {
            initialLocale = AppUtils.getSpeechLocale();
            mTvTitle.setText(getResources().getString(R.string.speech_language));
        }
        if (languageType == 0) {
            // Index 0 holds the system locale so that it can serve as the follow-system row; its
            // language and country are still stored on that row.
            locales.add(ContextHelper.getSystemLocale());
            locales.add(Locale.SIMPLIFIED_CHINESE);
            locales.add(new Locale("zh", "HK"));
            locales.add(Locale.US);
            locales.add(new Locale("id", "ID"));
            locales.add(new Locale("ms", "MY"));
            locales.add(new Locale("vi", "VN"));
            locales.add(Locale.KOREA);
            locales.add(Locale.JAPAN);
            locales.add(new Locale("fil", "PH"));
        } else {
            locales.add(Locale.US);
            locales.add(Locale.CHINA);
            // The Hong Kong entry uses "zh" up to API level 29 and "yue" above it; both are named
            // in the loop through the same HK-country check.
            if (Build.VERSION.SDK_INT <= 29){
                locales.add(new Locale("zh", "HK"));
            }else {
                locales.add(new Locale("yue", "HK"));
            }
        }
        List<Language> list = new ArrayList<>();
        int selectIndex = 0;
        for (int i = 0; i < locales.size(); i++) {
            Locale locale = locales.get(i);
            Language language = new Language();
            String displayName;
            // Only the app-language list has a follow-system row; it is selected exactly when
            // follow-system is stored as on.
            if (i == 0 && languageType == 0) {
                language.setName(getResources().getString(R.string.follow_the_system));
                language.setSelected(ContextHelper.getInstance().isFollowSystem());
            } else {
                // Names are chosen in this order: in speech mode any HK country is shown as the
                // Cantonese display name, then a CN country gets the fixed simplified-Chinese
                // label, then an HK country gets the traditional-Chinese label, and anything else
                // uses its own display name in its own language.
                if (TextUtils.equals(locale.getCountry().toLowerCase(), "hk") && languageType == 1){
                    Locale yue = new Locale("yue");
                    displayName = yue.getDisplayName(yue);
                    language.setName(displayName);
                }else if (TextUtils.equals(locale.getCountry(),
                        Locale.SIMPLIFIED_CHINESE.getCountry())){
                    language.setName("中文简体");
                }else if (TextUtils.equals(locale.getCountry().toLowerCase(), "hk")){
                    language.setName("中文繁體");
                }else {
                    displayName = locale.getDisplayName(locale);
                    language.setName(displayName);
                }
                if (languageType == 0) {
                    // While following the system, only row 0 can be selected. Otherwise a row
                    // matches when language and country both equal initialLocale, for example
                    // initialLocale ja_JP selects the JAPAN row, index 8.
                    if (!ContextHelper.getInstance().isFollowSystem()) {
                        language.setSelected(TextUtils.equals(initialLocale.getLanguage(), locale.getLanguage()) && TextUtils.equals(initialLocale.getCountry(), locale.getCountry()));
                    }
                }else {
                    language.setSelected(TextUtils.equals(initialLocale.getLanguage(), locale.getLanguage()) && TextUtils.equals(initialLocale.getCountry(), locale.getCountry()));
                }
            }
            language.setLanguage(locale.getLanguage());
            language.setCountry(locale.getCountry());
            if (language.isSelected()) {
                selectedLanguage = language;
                selectIndex = i;
            }
            // On the last pass, if no row matched, the first row is flagged instead; selectIndex
            // stays 0, which is that row's index.
            if (i == locales.size() - 1){
                if (selectedLanguage == null){
                    list.get(0).setSelected(true);
                    selectedLanguage = list.get(0);
                }
            }
            list.add(language);
        }
        languageAdapter.addAll(0, list);
        // Scrolling and selecting the matched index puts focus on the current choice when the
        // screen opens.
        mGridViewLanguage.scrollToPosition(selectIndex);
        mGridViewLanguage.setSelectedPosition(selectIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
