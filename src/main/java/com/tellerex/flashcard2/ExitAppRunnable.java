package com.tellerex.flashcard2;

final class ExitAppRunnable implements Runnable {
	/**
	 * @param aCtx Context of listener
	 */
	ExitAppRunnable(myie aCtx) {
		activity = aCtx;
	}

	public final void run() {
		// Ends the whole process with status 0, not just this activity.
		System.exit(0);
	}

	final myie activity;
}
