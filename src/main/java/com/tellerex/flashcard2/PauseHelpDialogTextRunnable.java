/*
 * Shows the same play help text as the other help runnables, but with no buttons, and then
 * enlarges the message.
 */
package com.tellerex.flashcard2;

import android.app.AlertDialog;
import android.widget.TextView;

final class PauseHelpDialogTextRunnable implements java.lang.Runnable {
	/**
	 * @param aCtx Context of listener
	 */
	PauseHelpDialogTextRunnable(PauseHelpClickListener aCtx) {
		owner = aCtx;
	}

	public final void run() {
		// show() runs before findViewById because the alert builds its message view only when
		// shown.
		AlertDialog d = (new AlertDialog.Builder(owner.activity.appContext)) 
    		.setTitle(R.string.playhelp)
    		.setMessage(R.string.pauseandplay)
    		.setIcon(R.drawable.icon)
    		.show();

    	// Enlarge the message text
    	TextView textView = (TextView)d.findViewById(android.R.id.message);
    	// The value 24 uses the TextView default unit, scaled pixels.
    	textView.setTextSize(24);
	}

	final PauseHelpClickListener owner;
}
