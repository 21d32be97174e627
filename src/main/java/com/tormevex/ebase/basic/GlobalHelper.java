package com.tormevex.ebase.basic;

import android.content.Context;
import android.view.View;

import com.tormevex.base.DestinationActivity;
import com.tormevex.ebase.data.Note;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.video.VideoSearchActivity;

/**
 * Opens items and screens for the shared modules, through the open listener that the application
 * hands over when it starts.
 */
public class GlobalHelper {
    private static IOpenListener openListener;

    public static void setOpenListener(IOpenListener listener) {
        openListener = listener;
    }

    /** Opens the item of the given type ("read", "book", "listen", ...) by its id. */
    public static void open(String id, String type, Context context) {
        openListener.open(type, id, context);
    }

    public static void open(TataActicle aty, Context context) {
        openListener.open(aty, context);
    }

    /** The topic composer of the social circle, with the item attached. */
    public static void shareToTopic(Context context, TataActicle aty) {
        openListener.shareToTopic(aty, context);
    }

    public static void openNote(Context context, Note note) {
        openListener.openNote(context, note);
    }

    public static void bindToQuanziIndex(View view, Context context, String userId) {
        openListener.bindToQuanziIndex(view, context, userId);
    }

    /** A user's page in the social circle. */
    public static void toIndex(Context context, String userId, String userName) {
        openListener.open("person", userId, context);
    }

    public static void toVideoSearch(Context context, String keyword) {
        DestinationActivity.open(context, VideoSearchActivity.class, keyword, null);
    }
}
