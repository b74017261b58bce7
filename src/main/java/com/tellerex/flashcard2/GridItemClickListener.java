/*
 * Opens the main menu for the course of the tapped grid cell.
 */
package com.tellerex.flashcard2;

import android.view.View;
import android.widget.AdapterView;

final class GridItemClickListener implements AdapterView.OnItemClickListener {
	GridAll activity;

	GridItemClickListener(GridAll activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		// The position indexes activity.items directly, so that list must match the adapter's
		// order, and each entry must be a BookItem or the cast throws.
		BookItem item = (BookItem) activity.items.get(position);
		GridAll.openMainMenu(activity, item.getCourseDir(), item.getCourseId());
	}
}
