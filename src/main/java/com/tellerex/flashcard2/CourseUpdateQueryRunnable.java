/*
 * Runnable that calls requestCourses on the activity with 1, passing the caller's own
 * StringBuilder straight through.
 */
package com.tellerex.flashcard2;

/**
 * Same as OwnedCoursesQueryRunnable except it passes 1 instead of 0 to requestCourses.
 */
final class CourseUpdateQueryRunnable implements Runnable {
  wusjpmain activity;
  StringBuilder result;
  
  CourseUpdateQueryRunnable(final wusjpmain activity, final StringBuilder result) {
    this.activity = activity;
    this.result = result;
  }
  
  public final void run() {
    activity.requestCourses(1, result);
  }

}
