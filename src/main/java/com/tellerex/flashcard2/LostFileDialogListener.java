/*
 * Dialog button handler that replaces the shared update list with one entry naming the lost file,
 * opens UpdateCList, then closes both the dialog and this activity.
 */
package com.tellerex.flashcard2;

import android.content.DialogInterface;
import android.content.Intent;

final class LostFileDialogListener implements DialogInterface.OnClickListener {
    /**
     * @param aCtx Context of listener
     * @param aFile Name of the lost file
     */
	LostFileDialogListener(myie aCtx, String aFile) {
		activity = aCtx;
		fileName = aFile;
	}

    public final void onClick(DialogInterface aI, int aW) {
		// Clearing first makes the lost file the only entry UpdateCList receives.
		wusjpmain.updatedCourses.clear();
		DownloadItem dialog = new DownloadItem("lost", "發現問題的檔案");
		wusjpmain.updatedCourses.add(dialog);
		dialog.addChild(fileName);
        activity.startActivity(new Intent(activity.appContext, UpdateCList.class));
        aI.dismiss(); activity.finish();
	}

	final myie activity;
	final String fileName;
}
