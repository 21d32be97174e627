/*
 * Runs the application's periodic checks: closeIfNeeded first, then checkRadio.
 */
package com.tormevex.etata;

class RefreshTask implements Runnable {
	final RefreshTimerTask timerTask;

	RefreshTask(RefreshTimerTask refreshTimerTask) {
		timerTask = refreshTimerTask;
	}

	@Override
	public void run() {
		timerTask.application.closeIfNeeded();
		timerTask.application.checkRadio();
	}
}
