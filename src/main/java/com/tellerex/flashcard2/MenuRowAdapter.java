/*
 * A SimpleAdapter that binds the menu's row maps into the listall_row layout and colours each
 * row's background from the menu's colour array.
 */
package com.tellerex.flashcard2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

final class MenuRowAdapter extends SimpleAdapter
{
	final MainMenu menu;

	public MenuRowAdapter(MainMenu menu, Context context, List<? extends Map<String, ?>> data, String[] from, int[] to) 
	{
		super(context, data, R.layout.listall_row, from, to);
		
		this.menu = menu;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View row = super.getView(position, convertView, parent);
		// rows cycle through the menu's colours
		int row_color = menu.colors[position % menu.colors.length];
		row.setBackgroundColor(row_color);
		return row;
	}
}
