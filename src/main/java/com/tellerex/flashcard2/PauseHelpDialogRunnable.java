/*
 * Shows the play help alert for the long-press path. Its OK button runs
 * PausePlayingDialogListener.
 */
package com.tellerex.flashcard2;

import android.app.AlertDialog;

final class PauseHelpDialogRunnable implements java.lang.Runnable {
	/**
	 * @param aCtx Context of listener
	 */
	PauseHelpDialogRunnable(VoiceLongClickListener aCtx) {
		owner = aCtx;
	}

	/**
	 * Cancelable, so back dismisses it without running the OK handler.
	 */
	public final void run() {
		(new AlertDialog.Builder(owner.activity.appContext))
		.setTitle(R.string.playhelp)
		.setMessage(R.string.pauseandplay)
		.setIcon(R.drawable.icon)
		.setPositiveButton(android.R.string.ok, new PausePlayingDialogListener(this))
		.setCancelable(true)
		.create()
		.show();
	}
	final VoiceLongClickListener owner;
}
