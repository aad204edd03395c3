/*
 * Exercises FeedbackActivity against the test ApiServer, whose recorded feedback list is counted
 * before and after each submit. The typed path is covered first: an empty submit only moves focus
 * to the text box, while a filled one posts, shows a toast and closes the screen. A fake speech
 * result is fed through Robolectric's recognizer shadow into the text box. Finally the account
 * fetch is called with no login token, and the test expects a refusal toast while the token stays
 * null.
 */
package com.box.imtv.ui;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;

import com.box.imtv.App;
import com.garrarel.imlive.tw.R;

import app.ui.util.ApiUrls;
import dev.ApiServer;
import dev.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackTest extends AppTestBase {

    @Test
    public void typedFeedbackIsSentAndEmptyTextIsNot() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Baseline count, so the assertions hold whatever earlier tests posted to the shared
        // server.
        int before = ApiServer.feedback().size();
        activity.findViewById(R.id.submit_feedback).performClick();
        assertTrue(activity.feedback_content.hasFocus());
        assertEquals(before, ApiServer.feedback().size());
        // Runs what the refused click posted to the main thread before any text is typed.
        ShadowLooper.idleMainLooper();

        activity.feedback_content.setText("the picture freezes");
        // The counter shows typed length over the limit, and the sentence is 19 characters long.
        assertEquals("19/700", activity.feedback_content_length.getText().toString());
        activity.findViewById(R.id.submit_feedback).performClick();
        waitFor("the screen to close", activity::isFinishing);
        assertEquals(before + 1, ApiServer.feedback().size());
        // The new entry sits at the old size as its index, so it was appended after any earlier
        // entries.
        assertTrue(ApiServer.feedback().get(before).toString().contains("the picture freezes"));
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
    }

    @Test
    public void voiceRequestFillsTheText() {
        // Registers a fake service for the recognition intent so the activity finds a speech
        // recognizer to create.
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.example.speech";
        service.serviceInfo.name = "Recognizer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), service);
        // Type 1 opens the screen as a video request, which the title check confirms.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class).putExtra("feedback_type", 1);
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.request_video), activity.mTvTitle.getText().toString());
        activity.onSearchRequested();
        assertTrue(activity.isListening);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("a film about whales")));
        // Delivers one recognition candidate to the recognizer the activity created; its text
        // lands in the box and listening stops.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertEquals("a film about whales", activity.feedback_content.getText().toString());
        assertFalse(activity.isListening);
    }

    @Test
    public void loginShowsTheLicenceRefusal() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Cleared so the wait below only sees a toast raised by this fetch.
        ShadowToast.reset();
        App.loginToken = null;
        activity.fetchAccount(ApiUrls.getLoginUrl(), false);
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(activity.accountLoaded);
        assertTrue(App.loginToken == null);
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
    }
}
