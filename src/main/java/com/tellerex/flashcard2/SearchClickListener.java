/*
 * Starts a search from the search button: non-empty input is stored in the static main.searchText
 * before main.searchNext runs, and empty input only shows a reminder toast.
 */
package com.tellerex.flashcard2;

import android.view.View;
import android.widget.Toast;

final class SearchClickListener implements View.OnClickListener {

    final main activity;

    SearchClickListener(main activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SearchRunnable searchRunnable = new SearchRunnable(this);
        if (!activity.searchInput.getText().toString().isEmpty()) {
            main.searchText = activity.searchInput.getText().toString();
            Toast.makeText(activity.context, "Searching...", Toast.LENGTH_SHORT).show();
            // A click already runs on the UI thread, so runOnUiThread runs the search at once.
            activity.runOnUiThread(searchRunnable);
        } else {
            Toast.makeText(activity.context, "Please input a search item!", Toast.LENGTH_SHORT).show();
        }
    }
}
