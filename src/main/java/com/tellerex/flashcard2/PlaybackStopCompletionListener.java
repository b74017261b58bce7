package com.tellerex.flashcard2;

import android.media.MediaPlayer;

final class PlaybackStopCompletionListener implements MediaPlayer.OnCompletionListener {
	/**
	 * @param aCtx Context of enclosing
	 */
	PlaybackStopCompletionListener(myie aCtx) {
		activity = aCtx;
	}

	/**
	 * Listener for preview playback. Restores the play icon when playback completes.
	 */
	public final void onCompletion(MediaPlayer aMP) {
		try {
			// Any exception is swallowed so a failing icon update cannot escape from the player
			// callback.
			activity.updatePlayIcon();
		} catch (Exception e) {}
	}
	final myie activity;
}
