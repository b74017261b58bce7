/*
 * Opens the myie activity for a tapped list row, passing the row's position and the activity's
 * current course id in one Bundle as the "position" and "course_id" extras.
 */
package com.tellerex.flashcard2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class CourseItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final main activity;

    CourseItemClickListener(main activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(activity, myie.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("course_id", activity.courseId);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
