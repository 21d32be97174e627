/*
 * Records a microphone clip into an AMR file in the cache folder with one toggle button and
 * removes it with another. The recorder field is the state: it is non-null while recording and
 * null otherwise, and the record button starts or stops by testing it. After a stop, audio and
 * audioLength describe the finished clip until delete resets them. Each step reports to the
 * AudioRecorderActionListener, which must be set before any tap.
 */
package com.tormevex.publish.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.etata.R;

import java.io.File;

/** The voice part of a post: a button that starts and stops a recording, and one that deletes it. */
public class TopicPublishView extends LinearLayout {
    private AudioRecorderActionListener listener;
    /**
     * Non-null only between a successful start and the next stop.
     */
    private MediaRecorder recorder;
    /**
     * Set as soon as recording starts, so it names the file even while recording is still under
     * way.
     */
    private File audio;
    /**
     * Whole seconds: at least 1 after a stop, 0 after a delete.
     */
    private long audioLength;
    /**
     * elapsedRealtime keeps counting through sleep and isn't moved by wall-clock changes, so the
     * difference is a true duration.
     */
    private long startTime;
    private final TextView recordBtn;
    private final View deleteBtn;

    public TopicPublishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.publish_topic_voice, this, true);
        recordBtn = (TextView) findViewById(R.id.publishRecordBtn);
        deleteBtn = findViewById(R.id.publishDeleteBtn);
        recordBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder == null) {
                    startRecord();
                } else {
                    stopRecord();
                }
            }
        });
        deleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audio != null) {
                    // The result of delete is ignored, and the fields below are reset whether or
                    // not a file was removed.
                    audio.delete();
                }
                audio = null;
                audioLength = 0;
                recordBtn.setText("按下录音");
                deleteBtn.setVisibility(GONE);
                listener.onAudioDelete();
            }
        });
    }

    public void setAudioRecorderActionListener(AudioRecorderActionListener listener) {
        this.listener = listener;
    }

    /** The recording, or null when there is none. */
    public File getAudio() {
        return audio;
    }

    /** The recording's length in seconds. */
    public long getAudioLength() {
        return audioLength;
    }

    private void startRecord() {
        // Each recording gets a new timestamped file name in the app's cache folder.
        File file = new File(getContext().getCacheDir(), "topic_voice_" + System.currentTimeMillis() + ".amr");
        MediaRecorder r = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, then output format, then encoder, then
            // output file, then prepare and start.
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            r.setOutputFile(file.getAbsolutePath());
            r.prepare();
            r.start();
        } catch (Exception ex) {
            // On any failure the recorder is released and no field changes, so the button stays
            // ready to start and the listener hears nothing.
            r.release();
            return;
        }
        recorder = r;
        audio = file;
        startTime = SystemClock.elapsedRealtime();
        recordBtn.setText("停止录音");
        listener.onRecordStart();
    }

    private void stopRecord() {
        try {
            // The release and null reset below must run whatever stop does; otherwise the next tap
            // would take the stop branch with a dead recorder.
            recorder.stop();
        } catch (Exception ex) {
            // a recording too short to keep still ends here
        }
        recorder.release();
        recorder = null;
        // Rounded down to whole seconds with a floor of 1. For example, 2,700 ms gives 2, and 400
        // ms gives 0, which becomes 1.
        audioLength = Math.max(1, (SystemClock.elapsedRealtime() - startTime) / 1000);
        recordBtn.setText("已录音 " + audioLength + "秒");
        deleteBtn.setVisibility(VISIBLE);
        listener.onRecordStop();
    }
}
