package com.tormevex.quanzi;

import com.tormevex.base.DestinationActivity;

/** Plain destination (话题分类): a screen that this app opens but doesn't hold. */
public class TopicCategoryActivity extends DestinationActivity {
}
