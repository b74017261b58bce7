/*
 * Dialog button handler that finishes the wusjpmain activity on any button press.
 */
package com.tellerex.flashcard2;

import android.content.DialogInterface;

final class FinishDialogClickListener implements DialogInterface.OnClickListener {
  wusjpmain activity;
  
  FinishDialogClickListener(wusjpmain activity) {
    this.activity = activity;
  }
  
  public void onClick(DialogInterface dialog, int which) {
    activity.finish();
  }
}
