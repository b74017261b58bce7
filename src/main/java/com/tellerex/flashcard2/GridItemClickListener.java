package com.tellerex.flashcard2;

import android.view.View;
import android.widget.AdapterView;

final class GridItemClickListener implements AdapterView.OnItemClickListener {
	GridAll activity;

	GridItemClickListener(GridAll activity) {
		this.activity = activity;
	}

	/**
	 * The int argument, which AdapterView passes as the clicked position, indexes activity.items.
	 */
	@Override
	public final void onItemClick(AdapterView parent, View v, int id, long position) {
		BookItem item = (BookItem) activity.items.get(id);
		String bookDir = item.getCode();
		String title = item.getTitle();
		GridAll.openMainMenu(activity, bookDir, title);
	}
}
