package com.tormevex.base.view.tuya;

import android.content.Context;
import android.graphics.Color;

/** Sets up a doodle layer for a screen: its first colour. */
public class TuYaController {
    private final Context context;
    private final Doodle doodle;

    public TuYaController(Context context, Doodle doodle) {
        this.context = context;
        this.doodle = doodle;
        doodle.setColor(Color.RED);
    }
}
