package com.tormevex.listen;

import com.tormevex.base.DestinationActivity;

/** A plain destination (see DestinationActivity): the listening search screen. */
public class ListenQueryActivity extends DestinationActivity {}
