/*
 * Dialog button handler that calls checkRegistration on the activity, whichever button was
 * pressed.
 */
package com.tellerex.flashcard2;

import android.content.DialogInterface;

final class TellerexDialogExitListener implements DialogInterface.OnClickListener {
	wusjpmain activity;

	TellerexDialogExitListener(wusjpmain activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.checkRegistration();
	}

}
