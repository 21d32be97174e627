/*
 * Plays one line at a time through a MediaPlayer that is created for each line and released on
 * stop or before the next line. Only the first of a line's audio URLs is played, and a line
 * without URLs plays nothing. When a line ends, the play mode read from preferences picks what
 * follows. In mode 2 the next line is sent to the open click-read screen when there is one, so
 * that it can highlight the line; otherwise it is played directly.
 */
package com.tormevex.diandu.view;

import android.media.MediaPlayer;
import android.util.Log;

import com.tormevex.base.http.SuperDataMan;
import com.tormevex.diandu.DianDu;
import com.tormevex.diandu.DianDuLine;
import com.tormevex.diandu.DianDuPage;
import com.tormevex.diandu.ImageClickReadTabActivity;

import java.util.List;

/**
 * Plays a line's audio. What follows the end of a line depends on the play mode, which is kept
 * across visits: 0 nothing, 1 the same line again, 2 the page's next line (after the last, the
 * first), shown as if it were tapped. Lines are played from the page the reader shows.
 */
public class AudioLoader {
    private static final String PLAY_MODEL = "diandu_play_model";
    private DianDuPage page;
    private DianDuLine line;
    private MediaPlayer player;
    private int playModel;

    public AudioLoader(DianDu book, DianDuPage page) {
        this.page = page;
        // The mode is read once here; savePlayModelValue changes it both in memory and in
        // preferences.
        this.playModel = SuperDataMan.getPref(PLAY_MODEL, 0);
    }

    public int getPlayModelValue() {
        return playModel;
    }

    public void savePlayModelValue(int model) {
        playModel = model;
        SuperDataMan.savePref(PLAY_MODEL, model);
    }

    public void setPage(DianDuPage page) {
        this.page = page;
    }

    public void playByParagraph(DianDuLine line) {
        // Releasing the old player first means that only one line sounds at a time.
        stop();
        List<String> urls = line.toMp3Url();
        if (urls.isEmpty()) {
            return;
        }
        this.line = line;
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playNext();
            }
        });
        try {
            player.setDataSource(urls.get(0));
            player.prepareAsync();
        } catch (Exception e) {
            Log.w("AudioLoader", urls.get(0) + ": " + e);
            // A source that fails to load leaves no player behind, and nothing follows it.
            stop();
        }
    }

    private void playNext() {
        if (playModel == 1) {
            playByParagraph(line);
        } else if (playModel == 2 && page != null && !page.getLines().isEmpty()) {
            List<DianDuLine> lines = page.getLines();
            int next = 0;
            for (int i = 0; i < lines.size(); i++) {
                // The line is matched by id. If it is no longer on the page, next stays 0 and the
                // page restarts at its first line. With 3 lines and the current line at index 2,
                // the next index is (2+1)%3 = 0.
                if (lines.get(i).getId() == line.getId()) {
                    next = (i + 1) % lines.size();
                }
            }
            if (ImageClickReadTabActivity.instance != null) {
                ImageClickReadTabActivity.instance.playClickWithAnimate(lines.get(next));
            } else {
                playByParagraph(lines.get(next));
            }
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
