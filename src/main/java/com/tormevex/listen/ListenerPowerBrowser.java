package com.tormevex.listen;

import android.content.Context;

import com.tormevex.base.DestinationActivity;
import com.tormevex.ebase.data.ListenActicle;

/**
 * The listening player: a plain destination (see DestinationActivity). The application hands it
 * the listener that opens a listening article's practice course.
 */
public class ListenerPowerBrowser extends DestinationActivity {
    public interface ListenPracticeListener {
        void practiceClick(Context context, ListenActicle item);
    }

    static ListenPracticeListener practiceListener;

    public static void setListenPracticeListener(ListenPracticeListener listener) {
        practiceListener = listener;
    }
}
