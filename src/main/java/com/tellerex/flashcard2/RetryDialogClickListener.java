package com.tellerex.flashcard2;

import android.content.DialogInterface;

final class RetryDialogClickListener implements DialogInterface.OnClickListener {
  wusjpmain activity;
  
  RetryDialogClickListener(wusjpmain activity) {
    this.activity = activity;
  }
  
  /**
   * Every button, whatever which is, triggers downloadCourses on the activity.
   */
  public void onClick(DialogInterface dialog, int which) {
    activity.downloadCourses();
  }
}
