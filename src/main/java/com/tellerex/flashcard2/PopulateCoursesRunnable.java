/*
 * Fills the main activity's adapter with the loaded items, picks a row layout from which columns
 * are blank, refreshes the list and closes the loading dialog. When there are no items, a
 * not-found toast is shown instead.
 */
package com.tellerex.flashcard2;

import android.widget.Toast;

final class PopulateCoursesRunnable implements Runnable {

    final main activity;

    PopulateCoursesRunnable(main activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if ( (main.items != null) && ( main.items.size() > 0) ) {
            for (int i = 0; i < main.items.size(); i++) {
                activity.adapter.add(main.items.get(i));
            }
        } else {
            Toast.makeText(activity.context, R.string.file_not_founds2, Toast.LENGTH_LONG).show();
        }
        // blankColumns flags three columns. With one blank, the layout depends on which column it
        // is, and with two blank, on which pair it is; any other count leaves the layout
        // unchanged.
        if (activity.blankCount == 1) {
            if (activity.blankColumns[0]) {
                activity.adapter.setRowLayout(R.layout.row_horizontal2_13);
            } else if (activity.blankColumns[1]) {
                activity.adapter.setRowLayout(R.layout.row_horizontal2_23);
            } else if (activity.blankColumns[2]) {
                activity.adapter.setRowLayout(R.layout.row_horizontal2_12);
            }
        } else if (activity.blankCount == 2) {
            if (activity.blankColumns[1] && activity.blankColumns[2]) {
                activity.adapter.setRowLayout(R.layout.row_horizontal1_2);
            } else if (activity.blankColumns[0] && activity.blankColumns[2]) {
                activity.adapter.setRowLayout(R.layout.row_horizontal1_1);
            } else if (activity.blankColumns[0] && activity.blankColumns[1]) {
                activity.adapter.setRowLayout(R.layout.row_horizontal1_3);
            }
        }
        activity.adapter.notifyDataSetChanged();
        // A failure to dismiss is ignored; the list has already been updated by then.
        try {
            activity.progressDialog.dismiss();
        } catch (Exception e) {
        }
    }
}
