/*
 * Shows the stored text as a long toast through the static wusjpmain.appContext rather than the
 * stored activity.
 */
package com.tellerex.flashcard2;

import android.widget.Toast;

final class MessageToastRunnable implements Runnable {
  wusjpmain activity;
  String text;
  
  MessageToastRunnable(final wusjpmain activity, final String text) {
    this.activity = activity;
    this.text = text;
  }
  
  public final void run() {
    Toast.makeText(wusjpmain.appContext, text, Toast.LENGTH_LONG).show();
  } 
}
