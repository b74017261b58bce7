package com.tellerex.flashcard2;

import android.media.MediaPlayer;
import android.widget.Toast;

/**
 * Monitor normal playback completion event and start next lesson automatically
 */
final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	/**
	 * @param aCtx Context of main listview (enclosing)
	 */
	PlaybackCompletionListener(myie aCtx) {
		activity = aCtx;
	}

	/**
	 * Continue to play next lesson unless a dialog is shown or playback was paused
	 * @param aMP The player which completed
	 */
	public final void onCompletion(MediaPlayer aMP) {
		// Any exception is reported in a toast, and the next lesson is then not started.
		try {
			// Reset comes first so the player is idle on every return path below, including when a
			// dialog is shown.
			activity.player.reset();
			if (activity.dialogShown) return;

			// DRM is checked before suppressPlay, so an expired state leaves a pending pause flag
			// set.
			if (!wusjpmain.isDrmValid() || !wusjpmain.drmActive) {
				Toast.makeText(activity.appContext, "Drm Expire!", Toast.LENGTH_LONG).show();
				activity.showHtmlMessage(activity.getString(R.string.drmExpire));
				return;
			}

			if (activity.suppressPlay) {
				// Don't play next lesson after a pause
				activity.suppressPlay = false;
				return;
			}

			myie.advanceLesson(activity);
			activity.playLesson();
		} catch (Exception e) {
			Toast.makeText(activity.appContext, "OnCompleteed Error: "+e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	final myie activity;
}
