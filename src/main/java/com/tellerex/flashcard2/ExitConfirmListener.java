/*
 * Keeps the activity so that a positive click can finish it.
 */
package com.tellerex.flashcard2;

import android.content.DialogInterface;

/**
 * Buttons of the Back confirmation: Exit finishes the activity, Don't exit does nothing.
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
  wusjpmain activity;

  ExitConfirmListener(wusjpmain activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    // which carries the button constant, so a negative, neutral or list-item click falls through
    // and changes nothing.
    if (which == DialogInterface.BUTTON_POSITIVE) {
      activity.finish();
    }
  }
}
