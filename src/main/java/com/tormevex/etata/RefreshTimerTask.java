package com.tormevex.etata;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
	final XiaoYouApplication ret;

	RefreshTimerTask(XiaoYouApplication xiaoYouApplication) {
		ret = xiaoYouApplication;
	}

	@Override
	public void run() {
		// The timer runs on its own thread, so the checks are posted to the application's handler.
		ret.handler.post(new RefreshTask(this));
	}
}
