package com.tormevex.comment;

import com.tormevex.base.DestinationActivity;

/** The plain form of the screen of a user's own comments. */
public class MyCommentActivity extends DestinationActivity {
}
