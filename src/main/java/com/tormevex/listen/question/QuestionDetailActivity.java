package com.tormevex.listen.question;

import com.tormevex.base.DestinationActivity;

/** A plain destination (see DestinationActivity): a listening article's question screen. */
public class QuestionDetailActivity extends DestinationActivity {}
