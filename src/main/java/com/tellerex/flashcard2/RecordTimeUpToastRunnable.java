/*
 * Shows the time-up toast; RecordTimeoutTask posts it to the activity's handler instead of making
 * the toast on the timer thread.
 */
package com.tellerex.flashcard2;

import android.widget.Toast;

final class RecordTimeUpToastRunnable implements Runnable {
	/**
	 * @param aCtx Context of thread holder
	 */
	RecordTimeUpToastRunnable(RecordTimeoutTask aCtx) {
		owner = aCtx;
	}

	public final void run() {
		Toast.makeText(owner.activity.appContext, "Recording time is Up!", Toast.LENGTH_LONG).show();
	}
	final RecordTimeoutTask owner;
}
