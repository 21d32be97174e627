package com.tormevex.tradio;

import android.content.Context;

import com.tormevex.base.DestinationActivity;
import com.tormevex.ebase.data.Radio;

/** A plain destination (see DestinationActivity): a radio station's player screen. */
public class RadioNewBrowserActivity extends DestinationActivity {
    public static void open(Radio radio, Context context) {
        DestinationActivity.open(context, RadioNewBrowserActivity.class, radio.getName(), radio.getId());
    }
}
