/*
 * Dialog button handler that finishes the given wusjpmain activity, whichever button was pressed.
 */
package com.tellerex.flashcard2;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
  wusjpmain activity;
  
  FinishOnClickListener(wusjpmain activity) {
    this.activity = activity;
  }
  
  public void onClick(DialogInterface dialog, int which) {
    activity.finish();
  }
}
