/*
 * Drives voice search over a live TV screen opened in setUp: a fake recognition service is
 * registered, then each test builds a SearchActivity and feeds it a spoken phrase through say(). A
 * single live match retunes the live activity and closes the search, several matches are listed
 * with the search left open, and no match shows the phrase back. Video matches appear in a grid
 * whose cards open the detail screen. The live activity from setUp stays alive through each test,
 * so later searches retune it even when built without the intent it sends.
 */
package com.box.imtv.ui;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.View;

import com.box.imtv.App;
import com.garrarel.imlive.activity.TvLiveActivity;
import com.ixnolin.video.ui.VideoDetailActivity;

import dev.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTestBase {
    private TvLiveActivity live;

    @Before
    public void openLiveTv() throws Exception {
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.example.speech";
        service.serviceInfo.name = "Recognizer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), service);
        App.loginToken = "token";
        live = Robolectric.buildActivity(TvLiveActivity.class).setup().get();
        waitFor("the channels", () -> live.currentItem != null);
    }

    /**
     * say() answers whichever recognizer was created last, so it must follow the build of the
     * search it targets; idling afterwards runs the work the result posts to the main thread.
     */
    private static void say(String words) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void oneHitPlaysAtOnceInEitherSpellingAndSeveralAreListed() {
        // the remote's search key on live TV (the system calls onSearchRequested) opens the search over it
        shadowOf(live).clearNextStartedActivities();
        assertTrue(live.onSearchRequested());
        // The intent the live screen started is taken from its shadow and reused to build the
        // search, as the system would.
        Intent opened = shadowOf(live).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<SearchActivity> first = Robolectric.buildActivity(SearchActivity.class, opened).setup();
        // traditional spelling of the Sports channel's name, with a filler word
        say("我要看體育");
        assertEquals(202, live.currentItem.getTid());
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();

        // Built without live TV's intent, yet a match still moves the live activity, here to 101.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        say("news");
        assertEquals(101, live.currentItem.getTid());
        assertFalse(again.isFinishing());
        // One row of results while the live list holds several channels, and the search is not
        // finished.
        assertEquals(1, again.resultAdapter.size());
        assertTrue(again.liveAdapter.size() > 1);

        SearchActivity none = Robolectric.buildActivity(SearchActivity.class).setup().get();
        say("nothing like this");
        // No match leaves the live channel unchanged and echoes the spoken phrase.
        assertEquals(101, live.currentItem.getTid());
        assertEquals(0, none.resultAdapter.size());
        assertEquals("nothing like this", none.resultText.getText().toString());
    }

    @Test
    public void videosAreFoundAndACardOpensItsDetail() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        say("robot");
        // The video section only becomes visible after a wait, unlike the live results checked
        // right after say().
        waitFor("the video results", () -> search.vodResultLayout.getVisibility() == View.VISIBLE);
        search.vodGrid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The card's id travels as the long extra video_id; 301 is the first video found for the
        // phrase.
        assertEquals(301, detail.getLongExtra("video_id", 0));

        // live channels only: the video results are hidden
        say("news");
        waitFor("the video results to hide", () -> search.vodResultLayout.getVisibility() == View.GONE);
    }
}
