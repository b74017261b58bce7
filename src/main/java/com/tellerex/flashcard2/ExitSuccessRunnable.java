package com.tellerex.flashcard2;

final class ExitSuccessRunnable implements Runnable {
	/**
	 * @param aCtx Context of thread holder
	 */
	ExitSuccessRunnable(myie aCtx) {
		activity = aCtx;
	}

	public final void run() {
		// Exit status 0; ExitFailureRunnable uses 1.
		System.exit(0);
	}
	final myie activity;
}
