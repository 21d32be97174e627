package com.tormevex.etata;

import com.tormevex.base.DestinationActivity;

/** A plain destination (see DestinationActivity): the points screen. */
public class JifenActivity extends DestinationActivity {
}
