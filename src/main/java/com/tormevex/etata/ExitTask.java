/*
 * Ends the whole process with exit status -1 when run.
 */
package com.tormevex.etata;

class ExitTask implements Runnable {
	final XiaoYouApplication application;
	
	ExitTask(XiaoYouApplication xiaoYouApplication) {
		application = xiaoYouApplication;
	}

	@Override
	public void run() {
		System.exit(-1);
	}
}
