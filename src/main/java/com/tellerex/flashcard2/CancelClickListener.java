/*
 * Handles the progress dialog's button: it marks the download task as cancelled, then cancels the
 * dialog, which also fires the dialog's cancel listener.
 */
package com.tellerex.flashcard2;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

    final CourseDownloadTask task;
    final UpdateCList courseList;

    CancelClickListener(CourseDownloadTask task, UpdateCList courseList) {
        this.task = task;
        this.courseList = courseList;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        task.cancelled = true;
        dialog.cancel();
    }
}
