package com.tormevex.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

/**
 * The app's plain dialogs. The confirm dialog given its texts as strings reports the button as
 * AlertDialog does (DialogInterface.BUTTON_POSITIVE for OK); the confirm dialog given resource ids
 * and the choice dialog report the position of the answer: 0 for OK, 1 for cancel.
 */
public class DialogUtils {
    public static void showConfirmNormalDia(int title, int msg, int ok, int cancel, Context context,
            final DialogInterface.OnClickListener listener) {
        showChoiceNormalDia(context.getString(title), context.getString(msg), context.getString(ok),
                context.getString(cancel), context, listener);
    }

    public static void showConfirmNormalDia(String title, String msg, String ok, String cancel, Context context,
            DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(ok, listener).setNegativeButton(cancel, listener).show();
    }

    /** OK runs the listener; cancel only closes the dialog. */
    public static void showConfirmNormalDia(String title, String msg, String ok, String cancel, Context context,
            final View.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick(null);
                    }
                }).setNegativeButton(cancel, null).show();
    }

    public static void showChoiceNormalDia(String title, String msg, String ok, String cancel, Context context,
            final DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick(dialog, 0);
                    }
                }).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick(dialog, 1);
                    }
                }).show();
    }

    /** Hands the text and its link to the platforms the device offers for sharing. */
    public static void showSharePlatform(Activity activity, String title, String content, String content2, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content + " " + url);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
