package com.tormevex.ebook;

import com.tormevex.base.DestinationActivity;

/** A plain destination (see DestinationActivity): the book top list screen. */
public class BookTopActivity extends DestinationActivity {}
