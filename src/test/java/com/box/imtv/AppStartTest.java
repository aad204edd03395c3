/*
 * Checks what App start-up leaves in place in a Robolectric run. It covers the global instance,
 * Hawk storage, the headers and signature on OkGo requests, the decoder plans in PlayerConfig, and
 * tracking of the top and previous activities. A network interceptor added to the shared OkGo
 * client captures the request as it is finally sent. The test waits for the callback before
 * reading that request.
 */
package com.box.imtv;

import android.app.Activity;

import com.box.imtv.player.ExoMediaPlayer;
import com.box.imtv.ui.FeedbackActivity;
import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.vlc.VlcMediaPlayer;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.orhanobut.hawk.Hawk;

import dev.AppTestBase;
import lib.app.core.util.AppConstants;
import lib.app.sdk.crypto.SignInterceptor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

import app.ui.util.ApiUrls;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTestBase {

    @Test
    public void startSetsUpRequestsPlayersAndActivityTracking() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.instance);
        assertTrue(Hawk.isBuilt());

        AtomicReference<Request> sent = new AtomicReference<>();
        OkGo okGo = OkGo.getInstance();
        // Network interceptors run last, just before the request goes out, so the captured request
        // carries every header added on the way.
        okGo.okHttpClient = okGo.okHttpClient.newBuilder().addNetworkInterceptor(chain -> {
            sent.set(chain.request());
            return chain.proceed(chain.request());
        }).build();
        AtomicReference<Response<String>> answer = new AtomicReference<>();
        // Both onSuccess and onError store the response, so the wait ends either way and a failure
        // shows as a wrong code, not a timeout.
        new GetRequest<String>(ApiUrls.baseUrl + "/getTypeList").execute(new AbsCallback<String>() {
            @Override
            public String convertResponse(okhttp3.Response response) throws Exception {
                return response.body().string();
            }

            @Override
            public void onSuccess(Response<String> response) {
                answer.set(response);
            }

            @Override
            public void onError(Response<String> response) {
                answer.set(response);
            }
        });
        waitFor("the answer", () -> answer.get() != null);
        Request request = sent.get();
        assertEquals("com.sampletv.streamapp.tw", request.header("User-Agent"));
        assertEquals("application/x-www-form-urlencoded;charset=UTF-8", request.header("Content-Type"));
        // The expected sign is recomputed from the request key, the request's own timestamp header
        // and the path, so the check does not depend on the clock.
        assertEquals(SignInterceptor.sign(AppConstants.requestKey, request.header("timestamp"), "/getTypeList"), request.header("sign"));
        assertEquals(200, answer.get().code());

        // Indexes 1 and 2 of the decoder plans hold the VLC and Exo players; index 0 is not
        // checked here.
        assertEquals(VlcMediaPlayer.class.getName(), PlayerConfig.decoderPlans.get(1).className);
        assertEquals(ExoMediaPlayer.class.getName(), PlayerConfig.decoderPlans.get(2).className);

        ActivityController<FeedbackActivity> first = Robolectric.buildActivity(FeedbackActivity.class).setup();
        assertSame(first.get(), app.getTopActivity());
        // Opening a second activity makes it the top one and moves the first to previous.
        ActivityController<FeedbackActivity> second = Robolectric.buildActivity(FeedbackActivity.class).setup();
        assertSame(second.get(), app.getTopActivity());
        assertSame(first.get(), app.getPreviousActivity());
        // Once the top activity is destroyed, the first becomes top again and previous is cleared.
        second.pause().stop().destroy();
        Activity top = app.getTopActivity();
        assertSame(first.get(), top);
        assertNull(app.getPreviousActivity());
    }
}
