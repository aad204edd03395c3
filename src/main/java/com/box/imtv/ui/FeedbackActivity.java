/*
 * Lets the user write feedback or a video request and send it to the server, with optional voice
 * input for requests. onCreate picks the title and hint from the intent's feedback_type and starts
 * an 8 s timer that hides the voice panel. The search key calls startListening, which fills the
 * text box through the RecognitionListener callbacks. DelayedHandler shares isListening and the
 * panel with those callbacks. onClick quotes the text into a JSON "data" parameter for a GET to
 * /feedBack and closes the screen on a reply.
 */
package com.box.imtv.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.box.imtv.base.BaseActivity;
import com.box.imtv.bean.Header;
import app.net.ApiCallback;
import app.ui.util.ApiUrls;
import app.ui.util.AppUtils;
import com.box.imtv.widgets.slipball.SlipBallView;
import com.garrarel.imlive.tw.R;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

public class FeedbackActivity extends BaseActivity implements TextWatcher, RecognitionListener {

    @BindView(R.id.feedback_title)
    public TextView mTvTitle;
    @BindView(R.id.feedback_content)
    public EditText feedback_content;
    @BindView(R.id.feedback_content_length)
    public TextView feedback_content_length;
    @BindView(R.id.tv_result)
    public TextView mTvResult;
    @BindView(R.id.cl_bottom)
    public ConstraintLayout mClBottom;
    @BindView(R.id.iv_voice)
    public SlipBallView mIvVoice;

    /**
     * Set by startListening and cleared by the end, error, final-result and timeout paths; while
     * true, the search key does not start a second session.
     */
    public boolean isListening = false;
    /**
     * Last recognized text written to the box, so a repeated hypothesis does not overwrite it
     * again.
     */
    public String lastResult = "";
    public DelayedHandler hideHandler;
    /**
     * Set from the intent: 0 means general feedback and 1 means video request. Other values keep
     * the layout's own title and hint and never enable voice input.
     */
    public int feedbackType = 0;
    public boolean speechAvailable;
    public SpeechRecognizer speechRecognizer;

    @Override
    public void initViews() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.feedback_layout;
    }

    @OnClick(R.id.submit_feedback)
    public void onClick(View view) {
        if (view.getId() == R.id.submit_feedback) {
            // Empty text sends nothing and only moves focus back to the input.
            if (feedback_content.getText().length() > 0) {
                // the user's text is quoted and escaped so it cannot break the JSON
                String data = "{\"video_id\":"
                        + 0
                        + ",\"error_content\":"
                        + JSONObject.quote(feedback_content.getText().toString())
                        + ",\"error_type\":\""
                        + getResources().getString(R.string.feedback)
                        + "\",\"episodes\":"
                        + 0
                        + ",\"client_language\":\""
                        + Locale.getDefault().toString() + "\"}";
                String sendFeedbackUrl = ApiUrls.baseUrl + "/feedBack";
                GetRequest<Header<String>> request = new GetRequest<>(sendFeedbackUrl);
                // Tags the request with this activity, so OkGo can cancel pending calls by that
                // tag.
                request.tag(this);
                request.params("data", data);

                request.execute(new ApiCallback<Header<String>>() {
                    @Override
                    public void onSuccess(Response<Header<String>> response) {
                        // A reply without a body leaves the screen open, with no toast.
                        if (response.body() != null) {
                            Toast.makeText(FeedbackActivity.this, response.body().msg, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
            } else {
                feedback_content.requestFocus();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the voice panel is showing, Back only hides it, and a second press leaves the
        // screen.
        if (mClBottom.getVisibility() == View.VISIBLE) {
            mClBottom.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound views are used right after super.onCreate, so binding must already have
        // happened there.
        feedback_content.addTextChangedListener(this);
        feedbackType = getIntent().getIntExtra("feedback_type", 0);
        switch (feedbackType) {
            case 0:
                mTvTitle.setText(getResources().getString(R.string.feedback));
                feedback_content.setHint(getResources().getString(R.string.feedback_hint));
                break;
            case 1:
                mTvTitle.setText(getResources().getString(R.string.request_video));
                feedback_content.setHint(getResources().getString(R.string.request_video_hint));
                break;
        }
        speechAvailable = SpeechRecognizer.isRecognitionAvailable(FeedbackActivity.this);
        hideHandler = new FeedbackActivity.DelayedHandler();
        if (hideHandler.hasMessages(0)) {
            hideHandler.removeMessages(0);
        }
        // Message 0 hides the voice panel 8000 ms after the screen opens.
        hideHandler.sendEmptyMessageDelayed(0, 8000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hideHandler != null) {
            // Dropping pending messages keeps the handler from touching views after the activity
            // is destroyed.
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler = null;
        }
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the current length against 700; for example, 42 characters display as "42/700".
        feedback_content_length.setText(s.length() + "/700");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        mIvVoice.setSpeakingBg();
    }

    @Override
    public void onBeginningOfSpeech() {

    }

    @Override
    public void onRmsChanged(float rmsdB) {
        mIvVoice.setWaveData(rmsdB);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
        this.isListening = false;
    }

    @Override
    public void onError(int error) {
        this.isListening = false;
        mIvVoice.setPauseBg();
    }

    @Override
    public void onResults(Bundle results) {
        List<String> data = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (data != null && data.size() > 0) {
            // The first entry is the recognizer's top hypothesis.
            String result = data.get(0);
            mTvResult.setText(result);
            this.isListening = false;
            // When the final result matches the last partial one, the text box is not reset.
            if (!TextUtils.equals(lastResult, result)) {
                lastResult = result;
                feedback_content.setText(result);
            }
        }
        mIvVoice.setPauseBg();
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        List<String> data = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (data != null && data.size() > 0) {
            String result = data.get(0);
            // Partial hypotheses may be empty, and those are skipped so the box is not cleared
            // mid-speech.
            if (!TextUtils.isEmpty(result)) {
                mTvResult.setText(result);
                if (!TextUtils.equals(lastResult, result)) {
                    lastResult = result;
                    feedback_content.setText(result);
                    // Once new text arrives, the panel hides so the filled-in box can be seen.
                    mClBottom.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }


    @Override
    public boolean onSearchRequested() {
        // The search key is always consumed, and it starts listening only on a request screen that
        // is idle and has recognition available.
        if (feedbackType == 1) {
            if (isListening || !speechAvailable) {
                return true;
            }
            startListening();
        }
        return true;
    }

    /**
     * Starts the recognizer in the speech language; message 1 stops it after 8 s.
     */
    public void startListening() {
        // The recognizer is created once and reused, and onDestroy releases it.
        if (speechRecognizer == null) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
            speechRecognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        Locale locale = AppUtils.getSpeechLocale();
        // With no speech locale, the recognizer's default language is used.
        if (locale != null) intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale.toLanguageTag());
        isListening = true;
        mClBottom.setVisibility(View.VISIBLE);
        speechRecognizer.startListening(intent);
        // Removing the earlier message 1 first restarts the 8 s timeout for each new session.
        hideHandler.removeMessages(1);
        hideHandler.sendEmptyMessageDelayed(1, 8000);
    }

    /**
     * An inner handler, so it reads and writes the activity's panel, flag and recognizer. The
     * no-argument Handler constructor ties it to the creating thread's looper, here the UI thread.
     */
    public class DelayedHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x00:
                    mClBottom.setVisibility(View.GONE);
                    break;
                case 0x01:
                    // Clearing the flag lets the search key start a new session after the timeout.
                    isListening = false;
                    // Above Q the recognizer is stopped when its time is up.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && speechRecognizer != null) {
                        speechRecognizer.stopListening();
                    }
                    break;
            }
        }
    }
}
