/*
 * Dialog button handler that only dismisses the dialog it belongs to; the stored activity
 * reference is never read by onClick.
 */
package com.tellerex.flashcard2;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	/**
	 * @param aCtx Context of listener
	 */
	DismissDialogListener(myie aCtx) {
		activity = aCtx;
	}

	@Override
	public final void onClick(DialogInterface aI, int aW) {
		aI.dismiss();
	}
	final myie activity;
}
