package com.tormevex.tradio;

import com.tormevex.base.DestinationActivity;

/** A plain destination (see DestinationActivity): the radio stations screen. */
public class RadioMallActivity extends DestinationActivity {}
