/*
 * Resets currentPath to the lesson file, refreshes the play icon and then prepares that same path
 * for playback.
 */
package com.tellerex.flashcard2;

final class ReloadRecordingRunnable implements Runnable {
	/**
	 * @param aCtx Context of thread holder
	 */
	ReloadRecordingRunnable(myie aCtx) {
		activity = aCtx;
	}

	public final void run() {
		myie.currentPath = myie.currentLessonPath();
    	activity.updatePlayIcon();
    	activity.preparePlayback(myie.currentPath);
	}
	final myie activity;
}
