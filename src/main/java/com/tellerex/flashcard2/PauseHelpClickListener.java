package com.tellerex.flashcard2;

import android.view.View;

/**
 * Shows the playback help dialog when clicked
 */
final class PauseHelpClickListener implements View.OnClickListener {
	/**
	 * @param aCtx Context of listener
	 */
	PauseHelpClickListener(myie aCtx) {
		activity = aCtx;
	}

	public final void onClick(View aV) {
		// Only shows help. Unlike PlayClickListener, it does not pause playback.
		activity.runOnUiThread(new PauseHelpDialogTextRunnable(this));
	}
	final myie activity;
}
