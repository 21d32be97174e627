package com.tormevex.quanzi;

import com.tormevex.base.DestinationActivity;

/** Plain destination (消息): a screen that this app opens but doesn't hold. */
public class SocialMsgTabActivity extends DestinationActivity {
}
