/*
 * Handles taps on the note's comment list and ignores them, with a toast, until the note's id has
 * loaded.
 */
package com.tormevex.note;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.base.util.ToastUtils;
import com.tormevex.comment.CommentForwardHelper;

class NoteDetailItemClickListener implements AdapterView.OnItemClickListener {
	final NoteDetailActivity activity;

	NoteDetailItemClickListener(NoteDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(activity.news.getId() == null){
			ToastUtils.show("正在加载，请稍等");
			return;
		}
		
		// Positions include header views, so subtracting them gives the data index and -1 is the
		// last header; with two headers, a tap at 1 gives -1.
		int realPosition = position - activity.commentList.getHeaderViewsCount();
		if (realPosition == -1) {
			// That header opens the comment screen only when followRead() is false.
			if (!activity.news.followRead()) {
				CommentForwardHelper.toCommentActivity(activity, activity.news.getId(), activity.news.getTitle(),
						"baike");
			}
			return;
		}
		// Data rows go to the activity's handler as message 10, with the row index as its object.
		activity.handler.sendMessage(activity.handler.obtainMessage(10, realPosition));
	}

}
