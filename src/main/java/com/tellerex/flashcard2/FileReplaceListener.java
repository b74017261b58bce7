/*
 * Replace-button handler of the file-exists dialog; it starts recording even though the recording
 * file already exists.
 */
package com.tellerex.flashcard2;

import android.content.DialogInterface;

final class FileReplaceListener implements DialogInterface.OnClickListener {
	/**
	 * @param aCtx Context of listener
	 */
	FileReplaceListener(FileExistsDialogRunnable aCtx) {
		owner = aCtx;
	}

	public final void onClick(final DialogInterface aI, final int aW) {
		// The chain walks from the dialog runnable to RecordClickListener to its activity.
		myie.startRecording(owner.owner.activity);
	}
	final FileExistsDialogRunnable owner;
}
