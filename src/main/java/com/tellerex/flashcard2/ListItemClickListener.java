/*
 * Handles taps on list rows: reads the tapped row's map from the list view and passes its "path"
 * and "cid" entries, with the ListAll activity, to ListAll.openMainMenu.
 */
package com.tellerex.flashcard2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Map;

final class ListItemClickListener implements AdapterView.OnItemClickListener
{
	// fields
	final ListAll listAll;
	final ListView listView;

	// constructors
	ListItemClickListener(ListAll listall, ListView listview) {
		listAll = listall;
		listView = listview;
	}

	// interface method
	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		Map map = (Map)listView.getItemAtPosition(i);
		ListAll.openMainMenu(listAll, (String)map.get("path"), (String)map.get("cid"));
	}
}
