package com.tellerex.flashcard2;

import android.media.MediaPlayer;
import android.widget.Toast;

final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
	/**
	 * @param aCtx Context of enclosing
	 */
	PlaybackErrorListener(myie aCtx) {
		activity = aCtx;
	}

	/*
	 * Internal callback when errors occurred during media playback.
	 * Shows a short toast and closes the activity.
	 */
	public final boolean onError(MediaPlayer aMp, int aWhat, int aExtra) {
		Toast.makeText(activity.appContext, ".", Toast.LENGTH_LONG).show();
		activity.finish();
		// Returning true marks the error as handled, so the player does not also call its
		// completion listener.
		return true;
	}
	final myie activity;
}
