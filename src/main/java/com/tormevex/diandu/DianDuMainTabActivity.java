package com.tormevex.diandu;

import android.content.Context;
import android.content.Intent;

/** A book's screen, opened from the textbook mall: in its plainest form, the book's page list. */
public class DianDuMainTabActivity extends XiaoxuePageActicleActivity {
    public static void open(DianDu book, Context context) {
        Intent intent = new Intent(context, DianDuMainTabActivity.class);
        intent.putExtra("book", book);
        context.startActivity(intent);
    }
}
