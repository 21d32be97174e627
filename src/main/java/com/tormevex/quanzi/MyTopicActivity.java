package com.tormevex.quanzi;

import com.tormevex.base.DestinationActivity;

/** Plain destination (我的话题): a screen that this app opens but doesn't hold. */
public class MyTopicActivity extends DestinationActivity {
}
