package com.tormevex.ebook.data;

import android.media.MediaPlayer;

import com.tormevex.base.http.SuperDataMan;

/** The reader's settings, kept in the preferences: day (0) or night, font size (0 to 3); and the sound player. */
public class SystemDataMan extends SuperDataMan {
    private static SystemDataMan dataMan;
    private MediaPlayer mediaPlayer;

    public synchronized static SystemDataMan getSystemDataMan() {
        if (dataMan == null) {
            dataMan = new SystemDataMan();
        }
        return dataMan;
    }

    public int getDayNight() {
        return getPref("ebook_day_night", 0);
    }

    public void setDayNight(int dayNight) {
        savePref("ebook_day_night", dayNight);
    }

    public int getBookFontSize() {
        return getPref("ebook_font_size", 1);
    }

    public void setBookFontSize(int size) {
        savePref("ebook_font_size", size);
    }

    /** The one player that plays the reader's sounds. */
    public synchronized MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }
}
