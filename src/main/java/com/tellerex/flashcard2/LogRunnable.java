package com.tellerex.flashcard2;

final class LogRunnable implements Runnable {
  wusjpmain activity;
  StringBuilder deviceData;
  
  LogRunnable(final wusjpmain activity, final StringBuilder deviceData) {
    this.activity = activity;
    this.deviceData = deviceData;
  }
  
  public final void run() {
    // Passes 0 to requestCourses; DeferredLogRunnable is the same with 1.
    activity.requestCourses(0, deviceData);
  }
}
