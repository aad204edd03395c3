/*
 * Tests of the language picker. Each test opens LanguageSelectActivity with a language_type extra,
 * 0 for the app language and 1 for the speech language, clicks rows of its grid, and checks where
 * the choice is saved. Two tests register themselves on the default EventBus so the subscriber
 * method records the last LanguageChangeEvent, and they unregister in finally so a failing test
 * does not leave itself subscribed.
 */
package com.ixnolin.video.ui;

import android.content.Intent;

import com.common.core.event.LanguageChangeEvent;
import com.common.core.language.ContextHelper;

import app.ui.util.AppUtils;
import dev.AppTestBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LanguageSelectTest extends AppTestBase {

    /**
     * Holds only the last event delivered; null until a change is posted.
     */
    public LanguageChangeEvent event;

    /**
     * EventBus calls this on the posting thread by default, so the event is stored before the
     * click helper returns.
     */
    @Subscribe
    public void onLanguageChange(LanguageChangeEvent event) {
        this.event = event;
    }

    private static LanguageSelectActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LanguageSelectActivity.class).putExtra("language_type", type);
        return Robolectric.buildActivity(LanguageSelectActivity.class, intent).setup().get();
    }

    private static void click(LanguageSelectActivity activity, int row) {
        // The grid must already be laid out for the row's holder to exist.
        activity.mGridViewLanguage.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Runs work the click posted, such as saving and applying the locale.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void appLanguageIsSavedAppliedAndAnnounced() {
        EventBus.getDefault().register(this);
        try {
            LanguageSelectActivity activity = open(0);
            // Row 2 of the app-language list is the Hong Kong Chinese locale.
            click(activity, 2);
            ContextHelper helper = ContextHelper.getInstance();
            assertFalse(helper.isFollowSystem());
            // The choice is checked in three places: saved in ContextHelper, applied as the JVM
            // default locale, and announced on the bus.
            assertEquals(new Locale("zh", "HK"), helper.getLocale());
            assertEquals(new Locale("zh", "HK"), Locale.getDefault());
            assertEquals(new Locale("zh", "HK"), event.locale);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void speechLanguageIsSaved() {
        LanguageSelectActivity activity = open(1);
        // Row 1 of the speech list is mainland Chinese, saved for speech apart from the app
        // language.
        click(activity, 1);
        assertEquals(Locale.CHINA, AppUtils.getSpeechLocale());
    }

    @Test
    public void goingBackToTheFormerAppLanguageIsAnnounced() {
        EventBus.getDefault().register(this);
        try {
            LanguageSelectActivity activity = open(0);
            Locale start = activity.initialLocale;
            // The row of the locale the screen started with; clicking it again is the case under
            // test.
            int row = activity.locales.lastIndexOf(start);
            // First moves to a different row, row 3 when the start is row 2 and row 2 otherwise,
            // so the second click is a real change back.
            click(activity, row == 2 ? 3 : 2);
            click(activity, row);
            // The return to the starting locale must be announced too, not skipped because it
            // equals the initial locale.
            assertEquals(start, event.locale);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
