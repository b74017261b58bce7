package com.tellerex.flashcard2;

import android.media.MediaPlayer;

final class SpeedPreparedListener implements MediaPlayer.OnPreparedListener {
	/**
	 * @param aCtx Context of prepared listener
	 */
	SpeedPreparedListener(myie aCtx) {
		activity = aCtx;
	}

	/**
	 * Apply the playback speed and start playback immediately after prepared
	 * @param aMp MediaPlayer
	 */
	public final void onPrepared(MediaPlayer aMp) {
		// Speed is applied before start so playback begins at playbackSpeed instead of switching
		// after it starts.
		myie.applyPlayerSpeed(activity, myie.playbackSpeed);
		aMp.start();
	}
	final myie activity;
}
