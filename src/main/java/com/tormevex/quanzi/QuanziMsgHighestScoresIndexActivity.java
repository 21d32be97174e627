package com.tormevex.quanzi;

import com.tormevex.base.DestinationActivity;

/** Plain destination (高分动态): a screen that this app opens but doesn't hold. */
public class QuanziMsgHighestScoresIndexActivity extends DestinationActivity {
}
