/*
 * Builds and shows an alert asking whether to replace an existing recording. Replace starts
 * recording through FileReplaceListener, and Cancel does nothing.
 */
package com.tellerex.flashcard2;

import android.app.AlertDialog;

final class FileExistsDialogRunnable implements Runnable {
	/**
	 * @param aCtx Context of listener
	 */
	FileExistsDialogRunnable(RecordClickListener aCtx) {
		owner = aCtx;
	}

	/**
	 * RecordClickListener posts this through runOnUiThread. setCancelable(false) means back or an
	 * outside tap cannot close it, so one of the two buttons must be chosen.
	 */
	public final void run() {
        (new AlertDialog.Builder(owner.activity.appContext))
            .setTitle(R.string.title)
            .setMessage(R.string.fileexist)
            .setIcon(R.drawable.icon)
		    .setPositiveButton(R.string.replace, new FileReplaceListener(this))
		    .setNegativeButton(android.R.string.cancel, new FileExistsCancelListener(this))
		    .setCancelable(false)
		    .create()
		    .show();
	}
	final RecordClickListener owner;
}
