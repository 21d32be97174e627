/*
 * Opens the course listening detail screen for a practice item, passing its id as a string and its
 * title.
 */
package com.tormevex.etata;

import android.app.Activity;
import android.content.Context;

import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.listen.ListenerPowerBrowser;
import com.tormevex.listenline.CourseListenDetailActivity;

class ListenPracticeHandler implements ListenerPowerBrowser.ListenPracticeListener {
	final XiaoYouApplication application;

	ListenPracticeHandler(XiaoYouApplication xiaoYouApplication) {
		application = xiaoYouApplication;
	}

	@Override
	public void practiceClick(Context context, ListenActicle item) {
		// The context must be an Activity, or the cast throws.
		CourseListenDetailActivity.toCourseListenDetailActivity(
				(Activity) context, String.valueOf(item.getId()),
				item.getTitle()
				);
	}

}
