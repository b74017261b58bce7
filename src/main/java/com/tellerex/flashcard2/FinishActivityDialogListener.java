/*
 * Dialog button handler that closes the whole activity through finish, not just the dialog, when
 * its button is pressed.
 */
package com.tellerex.flashcard2;

import android.content.DialogInterface;

final class FinishActivityDialogListener implements DialogInterface.OnClickListener {
	/**
	 * @param aCtx Context of listener
	 */
	FinishActivityDialogListener(myie aCtx) {
		activity = aCtx;
	}

	@Override
	public final void onClick(DialogInterface aI, int aW) {
		activity.finish();
	}
	final myie activity;
}
