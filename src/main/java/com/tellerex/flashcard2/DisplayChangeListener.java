/*
 * Watches display events for wusjpmain. Adding any display other than the activity's own clears
 * the static drmActive flag and shows a non-cancelable alert whose OK button finishes the
 * activity. Changes and removals are only logged.
 */
package com.tellerex.flashcard2;

import android.app.AlertDialog;
import android.hardware.display.DisplayManager;
import android.util.Log;

final class DisplayChangeListener implements DisplayManager.DisplayListener {
  wusjpmain activity;
  
  DisplayChangeListener(wusjpmain activity) {
    this.activity = activity;
  }
  
  public final void onDisplayAdded(int displayId) {
    Log.d(activity.discoveryTag, "Display #" + displayId + " added.");
    // Any display other than activity.mDisplayId turns drmActive off, which stops ReloadReceiver
    // updates, and forces the activity to close.
    if (displayId != activity.mDisplayId) {
      wusjpmain.drmActive = false;
      // Built on the static appContext; setCancelable(false) stops the back key from skipping the
      // OK button, which finishes the activity.
      new AlertDialog.Builder(wusjpmain.appContext)
        .setTitle(R.string.app_name)
        .setMessage(R.string.nohdmi)
        .setIcon(R.drawable.icon)
        .setPositiveButton(android.R.string.ok, new FinishActivityClickListener(this))
        .setCancelable(false)
        .create().show();
    }
  }
  
  public final void onDisplayChanged(int displayId) {
    Log.d(activity.discoveryTag, "Display #" + displayId + " changed.");
  }
  
  public final void onDisplayRemoved(int displayId) {
    Log.d(activity.discoveryTag, "Display #" + displayId + " removed.");
  }
}
