/*
 * Dialog button handler that takes no action, leaving the dialog's own dismissal as the only
 * effect.
 */
package com.tellerex.flashcard2;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
  wusjpmain activity;
  
  NoOpDialogClickListener(wusjpmain activity) {
    this.activity = activity;
  }
  
  public void onClick(DialogInterface dialog, int which) {
  }
}
