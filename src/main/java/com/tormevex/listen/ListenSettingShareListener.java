/*
 * Opens the comment-forwarding screen from the settings dialog, using the dialog's context and its
 * listenActicle id and title with the category "audio".
 */
package com.tormevex.listen;

import android.view.View;

import com.tormevex.comment.CommentForwardHelper;

class ListenSettingShareListener implements View.OnClickListener {
	final ListenSettingDialog dialog;

	ListenSettingShareListener(ListenSettingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		CommentForwardHelper.toCommentActivity(dialog.context, dialog.listenActicle.getId(),dialog.listenActicle.getTitle(), "audio");

	}
}
