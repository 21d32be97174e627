package com.tormevex.listen;

import com.tormevex.base.DestinationActivity;

/** A plain destination (see DestinationActivity): the listening-commentary (FM) categories screen. */
public class ListenFmCategoryActivity extends DestinationActivity {}
