/*
 * Dialog button handler with no action; the AlertDialog button still closes its dialog on its own.
 */
package com.tellerex.flashcard2;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
  wusjpmain activity;
  
  EmptyDialogClickListener(wusjpmain activity) {
    this.activity = activity;
  }
  
  public void onClick(DialogInterface dialog, int which) {
    // Do nothing
  }
}
