/*
 * Shows the record help alert after RecordClickListener pauses the lesson. Start record runs
 * RecordStartListener and Cancel runs RecordHelpCancelListener. Back also closes it, since it is
 * cancelable.
 */
package com.tellerex.flashcard2;

import android.app.AlertDialog;

final class RecordHelpDialogRunnable implements java.lang.Runnable {
	/**
	 * @param aCtx Context of listener
	 */
	RecordHelpDialogRunnable(RecordClickListener aCtx) {
		owner = aCtx;
	}

	public final void run() {
		(new AlertDialog.Builder(owner.activity.appContext))
		.setTitle(R.string.recordhelp)
		.setMessage(R.string.pauseandrecord)
		.setIcon(R.drawable.icon)
		.setPositiveButton(R.string.startrecord, new RecordStartListener(this))
		.setNegativeButton(android.R.string.cancel, new RecordHelpCancelListener(this))
		.setCancelable(true)
		.create()
		.show();
	}
	final RecordClickListener owner;
}
