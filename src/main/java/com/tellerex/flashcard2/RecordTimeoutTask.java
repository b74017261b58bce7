/*
 * Timer task that, if recording is still active when it fires, posts the time-up toast and clicks
 * the record button.
 */
package com.tellerex.flashcard2;

import java.util.TimerTask;

final class RecordTimeoutTask extends TimerTask {
	/**
	 * @param aCtx Context of timer holder
	 */
	RecordTimeoutTask(myie aCtx) {
		activity = aCtx;
	}

	public final void run() {
		if (activity.recording) {
			activity.handler.post(new RecordTimeUpToastRunnable(this));
			activity.recordButton.callOnClick();
        }
	}
	final myie activity;
}
