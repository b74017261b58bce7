/*
 * Seek bar listener of the speed dialog. While the lesson plays, each progress change sets, saves
 * and applies a new speed and shows it in the dialog title. Changes made while not playing are
 * ignored.
 */
package com.tellerex.flashcard2;

import android.app.Dialog;
import android.widget.SeekBar;

final class SpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	/**
	 * @param aCtx Context of listener
	 * @param aD Dialog associated with the seekbar
	 */
	SpeedSeekBarListener(myie aCtx, Dialog aD) {
		activity = aCtx;
		dialog = aD;
	}

	@Override
	public final void onProgressChanged(SeekBar aSb, int aProgress, boolean aFromUser) {
		if (activity.player.isPlaying()) {
			// Speed is 0.6 plus 0.1 per step: progress 0 gives 0.6, and progress 4 gives 1.0.
			myie.playbackSpeed = (float)(0.6+0.1*aProgress);
			myie.saveSpeed(activity, myie.playbackSpeed);
			myie.applyPlayerSpeed(activity, myie.playbackSpeed);
			dialog.setTitle(activity.getResources().getString(R.string.speedlistTitle)+": "+String.valueOf(myie.playbackSpeed));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar aSb) {}

	@Override
	public final void onStopTrackingTouch(SeekBar aSb) {}

	final Dialog dialog;
	final myie activity;
}
