package com.tormevex.video;

import com.tormevex.base.DestinationActivity;

/** A plain destination (see DestinationActivity): the video search screen, for a source's name. */
public class VideoSearchActivity extends DestinationActivity {}
