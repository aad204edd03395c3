/*
 * Runs a voice and remote-key search screen. On creation it starts the platform speech recognizer,
 * and each new non-empty transcript is stripped of filler entries and searched two ways: in the
 * local live-channel database and on the video search server. A single live-channel match switches
 * playback and closes the screen. Several matches start the first one and list them all, while
 * video hits fill a six-column card grid. A TimeoutHandler is shared by the key, speech and search
 * paths: it closes the screen 8 seconds after the last key release or result, and stops listening
 * one second after the search key is released. Remote digits collect in a buffer so a typed code
 * can toggle the debug log, which also switches the backgrounds.
 */
package com.box.imtv.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.VerticalGridView;

import com.box.imtv.App;
import com.box.imtv.bean.Header;
import com.box.imtv.data.greendao.LiveChannelItemDao;
import com.box.imtv.widgets.TvVerticalGridView;
import com.box.imtv.widgets.slipball.SlipBallView;
import com.ixnolin.video.bean.Search;
import com.ixnolin.video.bean.Vod;
import com.ixnolin.video.presenter.ViewSearchVideoPresenter;
import com.ixnolin.video.ui.VideoDetailActivity;
import com.garrarel.imlive.activity.TvLiveActivity;
import com.garrarel.imlive.bean.LiveChannelItem;
import com.garrarel.imlive.presenter.ViewLiveContentPresenter;
import com.garrarel.imlive.tw.R;

import app.config.AppConfigHolder;
import app.db.AppDatabase;
import com.core.app.event.LiveChannelEvent;
import com.common.core.language.ContextHelper;
import app.net.ApiCallback;
import app.ui.callbacks.SearchPresenterCallback;
import app.ui.callbacks.SearchRowPresenter;
import app.ui.util.ApiUrls;
import app.ui.util.AppUtils;
import lib.app.sdk.SearchTextUtils;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;
import java.util.Locale;

/**
 * Implements RecognitionListener so the recognizer created in toggleVoiceRecognition reports
 * straight to this activity, whose callbacks update the debug log and voice ball and start
 * searches.
 */
public class SearchActivity extends Activity implements RecognitionListener {
    /**
     * What-value of the delayed message that finishes the screen; the handler's other message, 1,
     * stops recognition instead.
     */
    public static final int MSG_TIMEOUT = 0;

    public View rootView;
    public View bottomLayout;
    public TextView debugText;
    /**
     * Flipped by toggleVoiceRecognition and cleared by end of speech, errors, final results and
     * message 1; decides whether the next toggle starts or stops the recognizer.
     */
    public boolean listening = false;
    public TextView resultText;
    public SlipBallView voiceBall;

    public TimeoutHandler handler;
    public SpeechRecognizer speechRecognizer;
    /**
     * Last transcript passed to handleQuery; partial and final callbacks compare against it so the
     * same text is searched once, and each new listening session resets it.
     */
    public String lastPartialResult = "";
    public String pendingText = "";

    public ArrayObjectAdapter resultAdapter;
    public ArrayObjectAdapter liveAdapter;
    public TvVerticalGridView resultGrid;
    public ConstraintLayout vodResultLayout;
    public TextView resultHintText;
    public VerticalGridView vodGrid;
    /**
     * Set once in onCreate; when false, voice start and search-key handling are skipped.
     */
    public boolean speechAvailable;
    /**
     * Digits typed on the remote since the last non-digit key; it grows with every digit press
     * until the code check in dispatchKeyEvent matches or another key empties it.
     */
    public String digitBuffer = "";

    /**
     * With a custom locale in settings the base context is wrapped before anything uses it, so
     * resources load in that language; otherwise the system context is kept.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        if (AppConfigHolder.getInstance().settings.hasCustomLocale()) {
            super.attachBaseContext(ContextHelper.wrap(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    /**
     * When the screen beneath is the live player, the channel is handed over by posting a
     * LiveChannelEvent on the default EventBus; otherwise a new live player starts with the
     * channel's tid, cast to int, as an extra. isFinalResult also finishes the top activity, so a
     * unique match leaves while several matches keep the list open.
     */
    public final void playLiveChannel(LiveChannelItem channelItem, boolean isFinalResult) {
        if (App.instance.getPreviousActivity() instanceof TvLiveActivity) {
            if (channelItem instanceof LiveChannelItem) {
                EventBus.getDefault()
                    .post(new LiveChannelEvent(0, channelItem));
                if (isFinalResult) {
                    App.instance.getTopActivity().finish();
                }
            }
        } else {
            Intent intent = new Intent(this, TvLiveActivity.class);
            intent.putExtra("suggest_intent_data_id", (int) channelItem.getTid());
            App.instance.getTopActivity().startActivity(intent);
            if (isFinalResult) {
                App.instance.getTopActivity().finish();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Holding a key cancels the pending auto-close, and any other action (key up) restarts the
        // 8-second countdown. Input therefore keeps the screen open, and it closes 8 seconds after
        // the last key is released.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (handler.hasMessages(MSG_TIMEOUT)) {
                handler.removeMessages(MSG_TIMEOUT);
            }
        } else {
            this.handler.restartTimer();
        }
        int keyCode = keyEvent.getKeyCode();
        // Every key but SEARCH, VOICE_ASSIST and the digit keys 0 to 9 clears the digit buffer.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            if (keyCode != KeyEvent.KEYCODE_SEARCH && keyCode != KeyEvent.KEYCODE_VOICE_ASSIST) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_0:
                    case KeyEvent.KEYCODE_1:
                    case KeyEvent.KEYCODE_2:
                    case KeyEvent.KEYCODE_3:
                    case KeyEvent.KEYCODE_4:
                    case KeyEvent.KEYCODE_5:
                    case KeyEvent.KEYCODE_6:
                    case KeyEvent.KEYCODE_7:
                    case KeyEvent.KEYCODE_8:
                    case KeyEvent.KEYCODE_9:
                        // Digits count only on key down, so each press adds exactly one digit; key
                        // up for a digit reaches the break without touching the buffer.
                        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (keyEvent.getKeyCode()) {
                                case KeyEvent.KEYCODE_0:
                                    digitBuffer = digitBuffer + "0";
                                    break;
                                case KeyEvent.KEYCODE_1:
                                    digitBuffer = digitBuffer + "1";
                                    break;
                                case KeyEvent.KEYCODE_2:
                                    digitBuffer = digitBuffer + "2";
                                    break;
                                case KeyEvent.KEYCODE_3:
                                    digitBuffer = digitBuffer + "3";
                                    break;
                                case KeyEvent.KEYCODE_4:
                                    digitBuffer = digitBuffer + "4";
                                    break;
                                case KeyEvent.KEYCODE_5:
                                    digitBuffer = digitBuffer + "5";
                                    break;
                                case KeyEvent.KEYCODE_6:
                                    digitBuffer = digitBuffer + "6";
                                    break;
                                case KeyEvent.KEYCODE_7:
                                    digitBuffer = digitBuffer + "7";
                                    break;
                                case KeyEvent.KEYCODE_8:
                                    digitBuffer = digitBuffer + "8";
                                    break;
                                case KeyEvent.KEYCODE_9:
                                    digitBuffer = digitBuffer + "9";
                                    break;
                            }
                            AppUtils.logLong("SearchActivity", "[Ciel_Debug] showDebug numberText: " + digitBuffer, false);
                            // Typing 505050 on the remote toggles the debug log view
                            if (digitBuffer.contains("505050")) {
                                // The check uses contains, so earlier stray digits don't block it:
                                // pressing 1,5,0,5,0,5,0 gives "1505050", which matches, then the
                                // buffer empties and the debug view, the backgrounds and the
                                // app-wide showDebug flag flip together.
                                digitBuffer = "";
                                debugText.setVisibility(debugText.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                                updateBackgrounds();
                                App.instance.showDebug = !App.instance.showDebug;
                            }
                        }
                        break;
                    default:
                        digitBuffer = "";
                        break;
                }
            } else if (speechAvailable) {
                handler.removeMessages(1);
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        } else {
            // On key down BACK finishes the screen and consumes the event; its key up goes on to
            // default dispatch.
            digitBuffer = "";
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                finish();
                return true;
            }
        }
        // Digits, SEARCH keys and all other keys still reach default dispatch, so focus moves and
        // clicks in the grids keep working.
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * With the debug log shown, the root is dimmed with the shadow_80 color and the bottom panel
     * made transparent so the log reads over it; hidden, the bottom panel gets its drawable and
     * the root goes transparent.
     */
    public final void updateBackgrounds() {
        if (debugText.getVisibility() == View.VISIBLE) {
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            rootView.setBackgroundColor(getResources().getColor(R.color.shadow_80));
        } else {
            bottomLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.speech_bottom_bg));
            rootView.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Entry point for each recognized transcript. Empty text and the literal "nil" are ignored;
     * otherwise every comma-separated entry of search_base_text is removed wherever it appears.
     * The empty check runs before stripping, so a transcript made only of those entries is
     * searched as an empty string.
     */
    public final void handleQuery(String keyword) {
        AppUtils.logLong("SearchActivity", "[Ciel_Debug] loadQuery 关键词: " + keyword, false);
        if (!TextUtils.isEmpty(keyword) && !keyword.equals("nil")) {
            for (String baseWord : getString(R.string.search_base_text).split(",")) {
                keyword = keyword.replace(baseWord, "");
            }
            // Drops the previous live row before a new one may be added; video hits sit in their
            // own grid and are replaced when the server answers.
            resultAdapter.clear();
            searchLiveChannels(keyword);
            searchVideos(keyword);
        }
    }

    /**
     * Searches the local channel table and acts on the count: none changes nothing but the
     * backgrounds, one plays it and closes, several play the first and list all. With 3 matches,
     * the first channel starts, then a row headed with count 3, the keyword and the live label
     * appears.
     */
    public final void searchLiveChannels(String keyword) {
        ViewLiveContentPresenter viewLiveContentPresenter = new ViewLiveContentPresenter();
        viewLiveContentPresenter.setOnClickListener(new ViewLiveContentPresenter.ItemClickListener() {
            @Override
            public void onItemClick(Object item, int position) {
                if (item instanceof LiveChannelItem) {
                    playLiveChannel((LiveChannelItem) item, true);
                }
            }
            @Override
            public void onItemLongClick(Object item, int position) {
            }
        });
        // A fresh adapter per search; its presenter plays a clicked channel as a final result,
        // which closes the screen.
        liveAdapter = new ArrayObjectAdapter(viewLiveContentPresenter);
        AppDatabase appDatabase = AppDatabase.getInstance();
        List<LiveChannelItem> results;

        // Text without Chinese characters goes through the database's own channel query.
        if (!AppUtils.containsChinese(keyword)) {
            results = appDatabase.queryLiveChannels(keyword);
        } else {
            // Chinese text is converted to both scripts so a channel stored in either matches; if
            // either conversion comes back empty, the plain query is used instead.
            String simplifiedText = SearchTextUtils.toSimplified(keyword);
            String traditionalText = SearchTextUtils.toTraditional(keyword);
            if (!TextUtils.isEmpty(simplifiedText) && !TextUtils.isEmpty(traditionalText)) {
                // Channels without a password whose name, English name or keyword matches either spelling
                QueryBuilder<LiveChannelItem> queryBuilder = appDatabase.channelDao.queryBuilder();
                queryBuilder.where(appDatabase.channelDao.queryBuilder().and(
                        LiveChannelItemDao.Properties.Password.isNull(),
                        appDatabase.channelDao.queryBuilder().or(
                                LiveChannelItemDao.Properties.Name.like("%" + simplifiedText + "%"),
                                LiveChannelItemDao.Properties.Name_en.like("%" + simplifiedText + "%"),
                                LiveChannelItemDao.Properties.Key_word.like("%" + simplifiedText + "%"),
                                LiveChannelItemDao.Properties.Name.like("%" + traditionalText + "%"),
                                LiveChannelItemDao.Properties.Name_en.like("%" + traditionalText + "%"),
                                LiveChannelItemDao.Properties.Key_word.like("%" + traditionalText + "%"))));
                // Ascending tid order makes the channel played below the lowest-tid match.
                queryBuilder.orderAsc(LiveChannelItemDao.Properties.Tid);
                results = queryBuilder.list();
            } else {
                results = appDatabase.queryLiveChannels(keyword);
            }
        }
        if (results.size() > 0) {
            // Only a single match counts as final; with more, playback starts without finishing so
            // the list below can still be browsed.
            boolean isFinalResult = results.size() == 1;
            playLiveChannel(results.get(0), isFinalResult);
            if (isFinalResult) {
                return;
            }
            liveAdapter.clear();
            liveAdapter.addAll(0, results);
            resultAdapter.add(new ListRow(new HeaderItem(getResources().getString(R.string.search_results, liveAdapter.size(), keyword, getResources().getString(R.string.live))), liveAdapter));
            resultGrid.setVisibility(View.VISIBLE);
            // Gives the user a fresh 8 seconds from the moment the list appears.
            handler.restartTimer();
        }
        // Reached for every count except a single match, which returned above.
        updateBackgrounds();
    }

    /** Asks the server for videos matching the text; the hits show as cards that open the video's detail. */
    public final void searchVideos(String keyword) {
        // The keyword goes out as the "keyword" parameter and the request is tagged with this
        // activity; only onSuccess is overridden here, so the layout changes only on a successful
        // response.
        new GetRequest<Header<Search>>(ApiUrls.getVodSearchUrl()).tag(this).params("keyword", keyword)
                .execute(new ApiCallback<Header<Search>>() {
                    @Override
                    public void onSuccess(Response<Header<Search>> response) {
                        // Both data and its vod list must be non-null; an empty list still shows
                        // the layout with an empty grid, while a missing one hides it and stops.
                        boolean hits = response.body().data != null && response.body().data.getVod_data() != null;
                        vodResultLayout.setVisibility(hits ? View.VISIBLE : View.GONE);
                        if (!hits) return;
                        SearchPresenterCallback callback = new SearchPresenterCallback();
                        callback.activity = SearchActivity.this;
                        ViewSearchVideoPresenter presenter = new ViewSearchVideoPresenter();
                        presenter.setOnClickListener(callback);
                        ArrayObjectAdapter vodAdapter = new ArrayObjectAdapter(presenter);
                        vodAdapter.addAll(0, response.body().data.getVod_data());
                        // The grid's adapter is replaced on every response, and the countdown
                        // restarts so the cards get 8 seconds on screen.
                        vodGrid.setAdapter(new ItemBridgeAdapter(vodAdapter));
                        handler.restartTimer();
                    }
                });
    }

    @Override
    public void onBeginningOfSpeech() {
        debugText.append("User has started talking!\n");
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        // Only the byte count of the audio buffer is logged.
        debugText.append("Received sound level：" + buffer.length + "\n");
    }

    /**
     * Restores debug visibility from the app-wide showDebug flag, so a toggle survives reopening
     * the screen. It starts listening at once when recognition exists, then creates the handler
     * and starts the 8 second countdown; key dispatch and search callbacks use that handler.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_speech_recognize);
        rootView = findViewById(R.id.root_view);
        bottomLayout = findViewById(R.id.cl_bottom);
        debugText = findViewById(R.id.tv_debug_result);
        resultText = findViewById(R.id.tv_result);
        voiceBall = findViewById(R.id.iv_voice);
        resultGrid = findViewById(R.id.vertical_gridview_result);
        vodResultLayout = findViewById(R.id.cl_vod_result);
        resultHintText = findViewById(R.id.tv_result_hint);
        vodGrid = findViewById(R.id.gridview_vod);
        // Six cards per row.
        vodGrid.setNumColumns(6);
        vodGrid.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.px40));
        debugText.setVisibility(App.instance.showDebug ? View.VISIBLE : View.GONE);
        updateBackgrounds();
        resultAdapter = new ArrayObjectAdapter(new SearchRowPresenter(this));
        resultGrid.setAdapter(new ItemBridgeAdapter(resultAdapter));
        speechAvailable = SpeechRecognizer.isRecognitionAvailable(this);
        if (speechAvailable) {
            toggleVoiceRecognition();
        } else {
            debugText.append("Native speech recognition service is not available!\n");
        }
        handler = new TimeoutHandler();
        handler.restartTimer();
    }

    /**
     * Starts or stops based on listening, then flips it. The recognizer is created lazily and
     * reused; onError destroys it, so the next call builds a new one. A start asks for partial
     * results, the app's speech locale, the free-form model and one result, and resets
     * lastPartialResult so the first transcript of a new session is searched even if it repeats
     * the previous one.
     */
    public void toggleVoiceRecognition() {
        if (!speechAvailable) {
            return;
        }
        debugText.append("Initialize speech recognition.....\n");
        if (speechRecognizer == null) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
            speechRecognizer.setRecognitionListener(this);
        }
        if (!listening) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
            Locale speechLocale = AppUtils.getSpeechLocale();
            AppUtils.logLong("SearchActivity", "[Ciel_Debug] startVoice: " + speechLocale.toString(), false);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, speechLocale.toString());
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
            speechRecognizer.startListening(intent);
            debugText.setText("Start speech recognition.....\n");
            lastPartialResult = "";
            pendingText = "";
        } else {
            if (speechRecognizer != null) {
                speechRecognizer.stopListening();
            }
            if (debugText != null) {
                debugText.append("Stop speech recognition!\n");
            }
        }
        listening = !listening;
    }

    /**
     * Destroys the recognizer and removes every pending handler message, so neither a delayed
     * close nor a delayed stop runs after the activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onEndOfSpeech() {
        debugText.append("User has stopped talking!\n");
        // Clearing the flag lets the next search key start a new session instead of stopping one.
        listening = false;
    }

    @Override
    public void onError(int error) {
        // Any error ends the session: the ball pauses and the recognizer is detached, destroyed
        // and nulled, so the next toggleVoiceRecognition creates a fresh one.
        listening = false;
        voiceBall.setPauseBg();
        if (speechRecognizer != null) {
            speechRecognizer.setRecognitionListener(null);
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
        // ERROR_INSUFFICIENT_PERMISSIONS triggers a RECORD_AUDIO request.
        switch (error) {
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                debugText.append("Network timeout\n");
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                debugText.append("Network error\n");
                break;
            case SpeechRecognizer.ERROR_AUDIO:
                debugText.append("Audio error\n");
                break;
            case SpeechRecognizer.ERROR_SERVER:
                debugText.append("Server error\n");
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                debugText.append("Client error\n");
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                debugText.append("Speech timeout\n");
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                debugText.append("No match\n");
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                debugText.append("RecognitionService has started, please wait\n");
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                debugText.append("Please grant APP permissions, and please (Android6.0 and above) confirm the dynamic application permissions\n");
                // The permission is requested with request code 1 and only when not yet granted.
                if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, 1);
                }
                break;
        }
        Log.d("SearchActivity", "onError End");
    }

    @Override
    public void onEvent(int eventType, Bundle bundle) {
        debugText.append("接收到的事件：" + eventType + "/" + bundle.toString() + "\n");
    }

    @Override
    public void onPartialResults(Bundle bundle) {
        // "results_recognition" is the key of SpeechRecognizer.RESULTS_RECOGNITION; only the first
        // hypothesis is used.
        List<String> stringArrayList = bundle.getStringArrayList("results_recognition");
        if (stringArrayList != null && stringArrayList.size() > 0) {
            debugText.append("onPartialResults:" + stringArrayList.toString() + "\n");
            String text = stringArrayList.get(0);
            if (!TextUtils.isEmpty(text)) {
                resultText.setText(text);
                // Searches only on a change: partials "news", "news", "news today" run two
                // searches, not three.
                if (!TextUtils.equals(lastPartialResult, text)) {
                    lastPartialResult = text;
                    handleQuery(text);
                }
            }
        }
    }

    @Override
    public void onReadyForSpeech(Bundle bundle) {
        voiceBall.setSpeakingBg();
        debugText.append("The terminal is ready , user can start talking!\n");
    }

    @Override
    public void onResults(Bundle bundle) {
        Log.d("SearchActivity", "onResults Start");
        List<String> stringArrayList = bundle.getStringArrayList("results_recognition");
        if (stringArrayList != null && stringArrayList.size() > 0) {
            String text = stringArrayList.get(0);
            debugText.append("The recognized text is: " + stringArrayList.toString() + "\n");
            resultText.setText(text);
            listening = false;
            if (!TextUtils.equals(lastPartialResult, text)) {
                lastPartialResult = text;
                handleQuery(text);
            }
        }
        // The ball pauses whether or not the bundle held any text.
        voiceBall.setPauseBg();
        Log.d("SearchActivity", "onResults End");
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        voiceBall.setWaveData(rmsdB);
    }

    @Override
    public boolean onSearchRequested() {
        if (!listening) {
            toggleVoiceRecognition();
        }
        return true;
    }

    // Message 0 closes the screen after a period without input, message 1 stops listening
    public class TimeoutHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            int what = message.what;
            if (what != MSG_TIMEOUT) {
                if (what == 1) {
                    SearchActivity.this.listening = false;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && SearchActivity.this.speechRecognizer != null) {
                        SearchActivity.this.speechRecognizer.stopListening();
                    }
                }
                return;
            }
            SearchActivity.this.finish();
        }

        /**
         * Replaces any pending close with one 8000 ms ahead: called at 0 s and again at 5 s, the
         * screen closes at 13 s, not 8 s. Built without a looper in onCreate, the handler runs its
         * messages on the main thread.
         */
        public void restartTimer() {
            if (hasMessages(MSG_TIMEOUT)) {
                removeMessages(MSG_TIMEOUT);
            }
            sendEmptyMessageDelayed(MSG_TIMEOUT, 8000);
        }
    }

    /**
     * Static helper taking the search screen: passes the vod id and, when non-empty, the media
     * type, starts the detail screen from the top activity, then finishes that top activity.
     */
    public static void openVideoDetail(SearchActivity searchActivity, Vod vod) {
        Intent intent = new Intent(searchActivity, VideoDetailActivity.class);
        intent.putExtra("video_id", vod.getVod_id());
        if (!TextUtils.isEmpty(vod.getMediaType())) {
            intent.putExtra("media_type", vod.getMediaType());
        }
        App.instance.getTopActivity().startActivity(intent);
        App.instance.getTopActivity().finish();
    }
}
