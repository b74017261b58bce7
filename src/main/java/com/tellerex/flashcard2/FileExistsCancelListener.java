/*
 * Cancel handler of the replace-recording dialog; the alert closes itself, so the empty body keeps
 * the existing recording and starts nothing.
 */
package com.tellerex.flashcard2;

import android.content.DialogInterface;

final class FileExistsCancelListener implements DialogInterface.OnClickListener {
	/**
	 * @param aCtx Context of listener
	 */
	FileExistsCancelListener(FileExistsDialogRunnable aCtx) {
		owner = aCtx;
	}

	public final void onClick(final DialogInterface aI, final int aW) {
		// Do nothing
	}

	final FileExistsDialogRunnable owner;
}
