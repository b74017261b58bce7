/*
 * Cancel handler of the record help dialog; it does nothing, so the lesson stays paused and no
 * recording starts.
 */
package com.tellerex.flashcard2;

import android.content.DialogInterface;

final class RecordHelpCancelListener implements android.content.DialogInterface.OnClickListener {
	/**
	 * @param aCtx Context of listener
	 */
	RecordHelpCancelListener(RecordHelpDialogRunnable aCtx) {
		owner = aCtx;
	}

	public final void onClick(DialogInterface aI, int aW) {
		// do nothing
	}

	final RecordHelpDialogRunnable owner;
}
