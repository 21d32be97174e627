package com.tormevex.publish.view;

/** Told of the recording in a publish view: started, stopped (a recording is ready), deleted. */
public interface AudioRecorderActionListener {
    void onRecordStart();

    void onRecordStop();

    void onAudioDelete();
}
