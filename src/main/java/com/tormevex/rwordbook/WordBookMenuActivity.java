package com.tormevex.rwordbook;

import com.tormevex.base.DestinationActivity;

/** A plain destination (see DestinationActivity): the word book screen. */
public class WordBookMenuActivity extends DestinationActivity {}
