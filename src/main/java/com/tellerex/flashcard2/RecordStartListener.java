/*
 * Start-record handler of the record help dialog. If the lesson player is playing again, it only
 * shows a toast and pauses the player. Otherwise it simulates a click on the record button.
 */
package com.tellerex.flashcard2;

import android.content.DialogInterface;
import android.widget.Toast;

final class RecordStartListener implements android.content.DialogInterface.OnClickListener {
	/**
	 * @param aCtx Context of listener
	 */
	RecordStartListener(RecordHelpDialogRunnable aCtx) {
		owner = aCtx;
	}

	public final void onClick(DialogInterface aI, int aW) {
        if (owner.owner.activity.player.isPlaying()) {
        	Toast.makeText(owner.owner.activity.appContext, "Try to pause playing...", Toast.LENGTH_LONG).show();
        	owner.owner.activity.player.pause();
        } else {
    		owner.owner.activity.recordButton.callOnClick();
        }
	}

	final RecordHelpDialogRunnable owner;
}
