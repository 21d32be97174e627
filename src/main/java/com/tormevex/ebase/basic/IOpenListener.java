package com.tormevex.ebase.basic;

import android.content.Context;
import android.view.View;

import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.Note;
import com.tormevex.ebase.data.TataActicle;

/**
 * What the shared modules ask of the app that hosts them: open an item or a screen, stop a player.
 * The application hands its implementation to GlobalHelper.
 */
public interface IOpenListener {
    void open(String namespace, String id, Context context);

    void open(TataActicle aty, Context context);

    void shareToTopic(TataActicle aty, Context context);

    void openFollow(String id, Context context);

    void bindToQuanziIndex(View view, Context context, String tag);

    void stopListen();

    void stopRadio();

    void openFollowByTarget(String catalogName, String catalogImg, Context context);

    void openListenFeed(Context context, ListenActicle listenActicle);

    void openListenQestion(Context context, ListenActicle listenActicle);

    void openNote(Context context, Note note);
}
