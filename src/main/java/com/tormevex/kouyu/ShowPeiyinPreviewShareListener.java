/*
 * Opens the comment-forwarding screen when a view is clicked, using the activity's peiyinShare id
 * and title with the category "peiyin", read when the click happens.
 */
package com.tormevex.kouyu;

import android.view.View;

import com.tormevex.comment.CommentForwardHelper;

class ShowPeiyinPreviewShareListener implements View.OnClickListener {
	final ShowPeiyinPreviewBrowserActivity activity;

	ShowPeiyinPreviewShareListener(ShowPeiyinPreviewBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CommentForwardHelper.toCommentActivity(activity, activity.peiyinShare.getId(),activity.peiyinShare.getTitle(), "peiyin");
	}
}
