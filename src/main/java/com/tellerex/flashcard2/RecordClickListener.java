/*
 * Record button handler with checks in a fixed order, so each click does one thing. Each click
 * stops an active recording, or pauses a playing lesson and shows the record help, or requests
 * microphone permission. Otherwise it starts recording, after asking before replacing an existing
 * file.
 */
package com.tellerex.flashcard2;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;

final class RecordClickListener implements View.OnClickListener {
	/**
	 * @param aCtx Context of listener
	 */
	RecordClickListener(myie aCtx) {
		activity = aCtx;
	}

	public final void onClick(View aV) {
        if (activity.recording) {
            myie.stopRecording(activity);
            return;
        }

        if (activity.player.isPlaying()) {
			activity.player.pause();
			// suppressPlay tells PlaybackCompletionListener not to advance to the next lesson
			// after this pause.
			activity.suppressPlay = true;
			activity.runOnUiThread(new RecordHelpDialogRunnable(this));
        	return;
        }

		if (ActivityCompat.checkSelfPermission(activity.appContext, android.Manifest.permission.RECORD_AUDIO)!=PackageManager.PERMISSION_GRANTED) {
			// The click ends after the request; once permission is granted, the user must click
			// again. Request code 2 tags the result.
			ActivityCompat.requestPermissions(activity.activity, new String[] {android.Manifest.permission.RECORD_AUDIO}, 2);
			return;
		}

        activity.recordPath = myie.recordingPath(myie.currentPath);
        if (myie.fileExists(activity.recordPath)) {
            activity.runOnUiThread(new FileExistsDialogRunnable(this));
        } else {
            myie.startRecording(activity);
        }
	}

	final myie activity;
}
