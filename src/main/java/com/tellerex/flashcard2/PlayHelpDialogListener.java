/*
 * OK handler of PlayHelpDialogRunnable's alert; it shows a toast and pauses the lesson player, but
 * only if it is playing when pressed.
 */
package com.tellerex.flashcard2;

import android.content.DialogInterface;
import android.widget.Toast;

final class PlayHelpDialogListener implements android.content.DialogInterface.OnClickListener {
	/**
	 * @param aCtx Context of listener
	 */
	PlayHelpDialogListener(PlayHelpDialogRunnable aCtx) {
		owner = aCtx;
	}

	public final void onClick(DialogInterface aI, int aW) {
  		// PlayClickListener pauses the player before showing this dialog, so this acts only if
  		// playback resumed meanwhile.
  		if (owner.owner.activity.player.isPlaying()) {
  			Toast.makeText(owner.owner.activity.appContext, "Pause playing.", Toast.LENGTH_LONG).show();
  			owner.owner.activity.player.pause();
  		}
	}
	final PlayHelpDialogRunnable owner;
}
