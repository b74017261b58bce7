/*
 * Shows a cancelable alert with the noCourses message on wusjpmain.appContext. Its OK button has
 * no listener, so tapping it only closes the alert. Run it on the UI thread.
 */
package com.tellerex.flashcard2;

import android.app.AlertDialog;

final class NoCoursesAlertRunnable implements Runnable {
  
  wusjpmain activity;
  
  NoCoursesAlertRunnable(final wusjpmain activity) {
    this.activity = activity;
  }
  
  public final void run() {
      new AlertDialog.Builder(wusjpmain.appContext)
        .setTitle(R.string.app_name)
        .setMessage(R.string.noCourses)
        .setIcon(R.drawable.icon)
        .setPositiveButton(android.R.string.ok, null)
        .setCancelable(true)
        .create()
        .show();
  }
}
