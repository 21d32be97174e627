package com.tormevex.tradio;

import android.media.MediaPlayer;

import com.tormevex.etata.AlreadyListen;

/** The radio player: the one stream that plays, and what has been listened to. */
public class RadioMgr {
    private static RadioMgr radioMgr;
    static MediaPlayer player;

    public synchronized static RadioMgr getRadioMgr() {
        if (radioMgr == null) {
            radioMgr = new RadioMgr();
        }
        return radioMgr;
    }

    public static boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Stops the stream and frees the player. */
    public static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public AlreadyListen getAlreadyListen(String group) {
        return AlreadyListen.load(group);
    }
}
