/*
 * Runs on the Timer's thread and only posts a RefreshTask to the application's handler, so the
 * checks run on that handler's thread.
 */
package com.tormevex.etata;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
	final XiaoYouApplication application;

	RefreshTimerTask(XiaoYouApplication xiaoYouApplication) {
		application = xiaoYouApplication;
	}

	@Override
	public void run() {
		application.handler.post(new RefreshTask(this));
	}
}
