/*
 * Opens a listening article's question screen, titled with the article's title and given the id.
 */
package com.tormevex.listen.question;

import android.app.Activity;

import com.tormevex.base.DestinationActivity;
import com.tormevex.ebase.data.ListenActicle;

public class QuestionForwardHelper {
    public static void toQuestionDetailActivity(Activity activity, ListenActicle acticle, String id) {
        DestinationActivity.open(activity, QuestionDetailActivity.class, acticle.getTitle(), id);
    }
}
