package com.tormevex.etata;

class RefreshTask implements Runnable {
	final RefreshTimerTask ret;

	RefreshTask(RefreshTimerTask refreshTimerTask) {
		ret = refreshTimerTask;
	}

	@Override
	public void run() {
		// On each tick the close check runs before the radio check.
		ret.ret.closeIfNeeded();
		ret.ret.checkRadio();
	}
}
