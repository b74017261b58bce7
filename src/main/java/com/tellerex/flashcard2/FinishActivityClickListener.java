/*
 * Button handler for the display-added alert; it finishes the wusjpmain activity reached through
 * the owning DisplayChangeListener.
 */
package com.tellerex.flashcard2;

import android.content.DialogInterface;

final class FinishActivityClickListener implements DialogInterface.OnClickListener {
  DisplayChangeListener listener;
  
  FinishActivityClickListener(DisplayChangeListener listener) {
    this.listener = listener;
  }
  
  public final void onClick(DialogInterface dialog, int which) {
    listener.activity.finish();
  }
}
