/*
 * Opens the comment-forwarding screen when a view is clicked, using the activity's current
 * listenActicle id and title with the category "audio".
 */
package com.tormevex.kouyu;

import android.view.View;

import com.tormevex.comment.CommentForwardHelper;

class PeiyinDetailShareListener implements View.OnClickListener {
	final PeiyinDetailActivity activity;

	PeiyinDetailShareListener(PeiyinDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		CommentForwardHelper.toCommentActivity(activity, activity.listenActicle.getId(),activity.listenActicle.getTitle(), "audio");
	}
}
