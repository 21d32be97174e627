/*
 * Implements IOpenListener by forwarding each call to the helper or activity for that feature:
 * articles, topic sharing, follow reading, listening, radio and notes. Some methods cast the given
 * Context to Activity, so their callers must pass an Activity.
 */
package com.tormevex.etata;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tormevex.ebase.basic.IOpenListener;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.Note;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.listen.ListenForwardHelper;
import com.tormevex.listen.ListenMgr;
import com.tormevex.listen.question.QuestionForwardHelper;
import com.tormevex.note.NoteDetailActivity;
import com.tormevex.quanzi.QuanziForwardHelper;
import com.tormevex.quanzi.QuanziUtils;
import com.tormevex.readfollow.FollowReadBrowserActivity;
import com.tormevex.readfollow.FollowReadDetailActivity;
import com.tormevex.tradio.RadioMgr;

class OpenListenerImpl implements IOpenListener {
	final XiaoYouApplication application;

	OpenListenerImpl(XiaoYouApplication xiaoYouApplication) {
		application = xiaoYouApplication;
	}

	@Override
	public void open(String namespace, String id, Context context) {
		ActicleOpener.open(namespace, id, context);
	}

	@Override
	public void open(TataActicle aty, Context context) {
		// The cast requires an Activity context, whereas open(namespace, id, context) passes the
		// Context through unchanged.
		ActicleOpener.open(aty, (Activity) context);
	}

	@Override
	public void shareToTopic(TataActicle aty, Context context) {
		QuanziForwardHelper.toAddTopicActicleActivity(context, aty);
	}

	@Override
	public void openFollow(String id, Context context) {
		FollowReadDetailActivity.open(id, context);
	}

	@Override
	public void bindToQuanziIndex(View view, Context context, String tag) {
		QuanziUtils.bindToQuanziIndex(view, context, tag);
	}

	@Override
	public void stopListen() {
		ListenMgr.stop();
	}

	@Override
	public void stopRadio() {
		RadioMgr.release();
	}

	@Override
	public void openFollowByTarget(String catalogName, String catalogImg,
			Context context) {
		FollowReadBrowserActivity.openFollowRead(catalogName, catalogImg,
				context);
	}

	@Override
	public void openListenFeed(Context context, ListenActicle listenActicle) {
		// Like open(TataActicle, Context) and openListenQestion, this casts the context to
		// Activity.
		ListenForwardHelper.toListenFeedActivity((Activity) context,
				listenActicle);
	}

	@Override
	public void openListenQestion(Context context, ListenActicle listenActicle) {
		// The entry's id is passed again as a string alongside the whole entry.
		QuestionForwardHelper
				.toQuestionDetailActivity((Activity) context,
						listenActicle, String.valueOf(listenActicle.getId()));
	}

	@Override
	public void openNote(Context context, Note note) {
		NoteDetailActivity.open(note, context);
	}
	
}
