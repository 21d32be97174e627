/*
 * Builds a follow-read button in a centered LinearLayout, and the view itself takes the callbacks
 * of the platform SpeechRecognizer. The caller sets the line's text, speak time, content type,
 * score view and listener before the user taps. A tap starts listening in US English. On a result,
 * the top hypothesis is stored through PeiyinHSQLDataMan with the content type as its key, and
 * then peiyiOver is called. An empty result and any recognizer error both reset the button label
 * and show a retry toast. The recognizer is created on the first tap and released when the view
 * leaves its window.
 */
package com.tormevex.diandu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.base.util.ToastUtils;
import com.tormevex.diandu.peiyin.Peiyin;
import com.tormevex.diandu.peiyin.PeiyinHSQLDataMan;

import java.util.ArrayList;

/**
 * Follow-read of a line: a tap on the button listens to the user through the device's speech
 * recognizer; what was heard is kept as the dubbing record of the content type, and the listener is
 * told, which compares it with the text.
 */
public class DianDuPeiyinView extends LinearLayout implements RecognitionListener {
    /**
     * Called only after a heard text has been saved, so the implementer can read it back from the
     * store under the same content type.
     */
    public interface PeiyiListener {
        void peiyiOver();
    }

    private String speakUrl;
    private String speakText;
    /**
     * Used as the key of the saved record, so two lines given the same content type share one
     * record, and the later reading replaces the earlier.
     */
    private String contentType;
    private String targetId;
    private int speakTime;
    private TextView compareTextView;
    private TextView scoresText;
    private PeiyiListener peiyinListener;
    /**
     * Null until the first tap and again after detach, so the next tap after reattaching builds a
     * new recognizer rather than using a destroyed one.
     */
    private SpeechRecognizer recognizer;
    /**
     * Its label tells the state: the prompt while listening, and the plain label again once a
     * result or an error arrives.
     */
    private final TextView recordBtn;

    public DianDuPeiyinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        recordBtn = new TextView(context);
        recordBtn.setText("跟读");
        recordBtn.setTextSize(16);
        recordBtn.setPadding(30, 15, 30, 15);
        addView(recordBtn);
        recordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listen();
            }
        });
    }

    public void setSpeakUrl(String speakUrl) {
        this.speakUrl = speakUrl;
    }

    public void setSpeakText(String speakText) {
        this.speakText = speakText;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /** How long the line is spoken, in ms: the user is given that long after it to read it. */
    public void setSpeakTime(int speakTime) {
        this.speakTime = speakTime;
    }

    public void setCompareTextView(TextView compareTextView) {
        this.compareTextView = compareTextView;
    }

    public void setScoresText(TextView scoresText) {
        this.scoresText = scoresText;
    }

    public void setPeiyinListener(PeiyiListener listener) {
        this.peiyinListener = listener;
    }

    /** Readies the comparison for the line just set: the last line's score goes. */
    public void compareText() {
        // Needs setScoresText to have been called first.
        scoresText.setVisibility(View.GONE);
    }

    private void listen() {
        // One recognizer is reused across taps so that each tap does not build a new service
        // connection.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(getContext());
            recognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, speakText);
        // The silence that ends the input is at least 1.5 s. For example, speakTime 800 gives
        // 1500, and speakTime 3000 gives 3000.
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, Math.max(speakTime, 1500));
        recognizer.startListening(intent);
        recordBtn.setText("请跟读…");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    @Override
    public void onResults(Bundle results) {
        recordBtn.setText("跟读");
        // The list is ordered from most to least likely, so get(0) is the best guess.
        ArrayList<String> heard = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (heard == null || heard.isEmpty()) {
            // An empty result goes through the same path as a failed match, so the user sees the
            // same retry message.
            onError(SpeechRecognizer.ERROR_NO_MATCH);
            return;
        }
        PeiyinHSQLDataMan.getDbDataManager().savePeiyin(new Peiyin(contentType, heard.get(0)));
        if (peiyinListener != null) {
            peiyinListener.peiyiOver();
        }
    }

    @Override
    public void onError(int error) {
        recordBtn.setText("跟读");
        ToastUtils.show("没有听清，请再读一遍");
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
