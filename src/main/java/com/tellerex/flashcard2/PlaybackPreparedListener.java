package com.tellerex.flashcard2;

import android.media.MediaPlayer;

final class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
	/**
	 * @param aCtx Context of prepared listener
	 */
	PlaybackPreparedListener(myie aCtx) {
		activity = aCtx;
	}

	/**
	 * Start playback immediately after prepared
	 * @param aMp MediaPlayer
	 */
	public final void onPrepared(MediaPlayer aMp) {
		// previewWithSpeed is true for lesson files from PlayClickListener and false for recordings
		// from VoiceLongClickListener, which skip the speed change.
		if (activity.previewWithSpeed)
			myie.applyPreviewSpeed(activity, myie.playbackSpeed);
		activity.previewPlayer.start();
	}
	final myie activity;
}
