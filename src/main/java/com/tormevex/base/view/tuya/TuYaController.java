package com.tormevex.base.view.tuya;

import android.content.Context;
import android.graphics.Color;

/** Sets up a doodle layer for a screen: its first colour. */
public class TuYaController {
    public TuYaController(Context context, Doodle doodle) {
        doodle.setColor(Color.RED);
    }
}
