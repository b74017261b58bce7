/*
 * Handles taps on main-menu rows, each a map with wname and path entries: a tap either closes the
 * menu or plays that section.
 */
package com.tellerex.flashcard2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Map;

final class MenuItemClickListener implements AdapterView.OnItemClickListener
{
	final MainMenu menu;
	final ListView listView;
	
	MenuItemClickListener(MainMenu menu, ListView listView)
	{
		this.menu = menu;
		this.listView = listView;
	}
	
	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position, long id) 
	{  
	    Map<String, String> map = (Map)listView.getItemAtPosition(position);
	    String wname = map.get("wname");
	    String path = map.get("path");
	    // A wname of errorCourseRecord, in any letter case, finishes the menu instead. A row
	    // without wname throws here.
	    if (wname.equalsIgnoreCase("errorCourseRecord"))
	        menu.finish();
	    else
	    	MainMenu.playSection(menu, wname, path);
	}
}
