/*
 * Runs when the download progress dialog is cancelled: it marks the download task as cancelled,
 * then finishes the course list activity that owns the dialog.
 */
package com.tellerex.flashcard2;

import android.content.DialogInterface;

final class CancelAndExitListener implements DialogInterface.OnCancelListener {

    final CourseDownloadTask task;
    final UpdateCList courseList;

    CancelAndExitListener(CourseDownloadTask task, UpdateCList courseList) {
        this.task = task;
        this.courseList = courseList;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        task.cancelled = true;
        task.courseList.finish();
    }
}
