package com.tellerex.flashcard2;

/**
 * Same as LogRunnable except it passes 1 instead of 0 to access$1200.
 */
final class DeferredLogRunnable implements Runnable {
  wusjpmain activity;
  StringBuilder deviceData;
  
  DeferredLogRunnable(final wusjpmain activity, final StringBuilder deviceData) {
    this.activity = activity;
    this.deviceData = deviceData;
  }
  
  public final void run() {
    wusjpmain.access$1200(activity, 1, deviceData);
  }

}
