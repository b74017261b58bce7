/*
 * Dialog button handler that finishes the GridAll activity regardless of which button fired.
 */
package com.tellerex.flashcard2;

import android.content.DialogInterface;

final class GridFinishClickListener implements DialogInterface.OnClickListener {
	GridAll activity;

	GridFinishClickListener(GridAll activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
