/*
 * Loads courses for the main activity: "ALL" mode sets skipSave and loads every course, and any
 * other mode clears skipSave and loads activity.menuName from a fixed folder under mp3FilePath.
 */
package com.tellerex.flashcard2;

import java.io.File;

final class LoadCoursesTask implements Runnable {

    final main activity;

    LoadCoursesTask(main activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.playMode.equals("ALL")) {
            activity.skipSave = true;
            main.loadAllCourses(activity);
            return;
        }
        else {
            activity.skipSave = false;
            String path = activity.mp3FilePath + File.separator + "tellerex_x100" + File.separator;
            main.loadCourse(activity, path, activity.menuName);
            return;
        }
    }
}
