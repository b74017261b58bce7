/*
 * Runnable that calls requestCourses with 0 on the activity, writing into the StringBuilder the
 * caller passed; it holds no other state.
 */
package com.tellerex.flashcard2;

final class OwnedCoursesQueryRunnable implements Runnable {
  wusjpmain activity;
  StringBuilder result;
  
  OwnedCoursesQueryRunnable(final wusjpmain activity, final StringBuilder result) {
    this.activity = activity;
    this.result = result;
  }
  
  public final void run() {
    // Passes 0 to requestCourses; CourseUpdateQueryRunnable is the same with 1.
    activity.requestCourses(0, result);
  }
}
