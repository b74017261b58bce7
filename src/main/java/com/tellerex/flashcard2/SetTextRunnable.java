/*
 * Sets the static messageView's text from a string resource id; run it on the UI thread.
 */
package com.tellerex.flashcard2;

final class SetTextRunnable implements Runnable {
  int stringId;
  
  SetTextRunnable(final int stringId) {
    this.stringId = stringId;
  }
  
  public final void run() {
    wusjpmain.messageView.setText(stringId); 
  }
}
