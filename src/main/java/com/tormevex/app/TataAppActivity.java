package com.tormevex.app;

import com.tormevex.base.DestinationActivity;

/** A plain destination (see DestinationActivity): the family-apps screen. */
public class TataAppActivity extends DestinationActivity {}
