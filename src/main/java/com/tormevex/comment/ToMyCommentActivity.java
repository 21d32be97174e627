package com.tormevex.comment;

import com.tormevex.base.DestinationActivity;

/** The plain form of the screen of the replies to a user's comments. */
public class ToMyCommentActivity extends DestinationActivity {
}
