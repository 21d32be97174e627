package com.tormevex.listen;

import android.media.MediaPlayer;

import com.tormevex.etata.ALREADY_Tag;
import com.tormevex.etata.AlreadyListen;

/** The listening player: the one audio that plays, and what has been listened to of each kind. */
public class ListenMgr {
    private static ListenMgr listenMgr;
    static MediaPlayer player;

    public synchronized static ListenMgr getListenMgr() {
        if (listenMgr == null) {
            listenMgr = new ListenMgr();
        }
        return listenMgr;
    }

    public static boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Stops the audio and frees the player. */
    public static void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public AlreadyListen getAlreadyListen(ALREADY_Tag tag) {
        return AlreadyListen.load(tag.name());
    }
}
