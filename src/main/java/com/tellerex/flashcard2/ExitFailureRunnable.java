package com.tellerex.flashcard2;

final class ExitFailureRunnable implements Runnable {
	/**
	 * @param aCtx Context of thread holder
	 */
	ExitFailureRunnable(myie aCtx) {
		activity = aCtx;
	}

	public final void run() {
		// Status 1, as opposed to 0 in ExitSuccessRunnable, marks an abnormal exit.
		System.exit(1);
	}
	final myie activity;
}
