package com.tellerex.flashcard2;

/**
 * Same as LogRunnable except it passes 1 instead of 0 to requestCourses.
 */
final class DeferredLogRunnable implements Runnable {
  wusjpmain activity;
  StringBuilder deviceData;
  
  DeferredLogRunnable(final wusjpmain activity, final StringBuilder deviceData) {
    this.activity = activity;
    this.deviceData = deviceData;
  }
  
  public final void run() {
    activity.requestCourses(1, deviceData);
  }

}
