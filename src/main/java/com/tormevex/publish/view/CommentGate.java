package com.tormevex.publish.view;

import android.content.Context;

/** The app's check, before a comment is written, that a user is signed in (else it asks for a sign-in). */
public interface CommentGate {
    void checkLogin(Context context);

    void checkLoginForComment(Context context, boolean afterCheckNeed);
}
