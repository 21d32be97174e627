package com.tormevex.listen;

import com.tormevex.base.DestinationActivity;

/** A plain destination (see DestinationActivity): a listening article's feed screen. */
public class ListenFeedActivity extends DestinationActivity {}
