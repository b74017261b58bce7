/*
 * Dialog button handler that runs the activity's checkRegistration, the same action
 * TellerexDialogExitListener takes.
 */
package com.tellerex.flashcard2;

import android.content.DialogInterface;

final class TellerexDialogOkListener implements DialogInterface.OnClickListener {
	wusjpmain activity;

	TellerexDialogOkListener(wusjpmain activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.checkRegistration();
	}

}
