/*
 * Sends a click on the clear button to UpdateCList.clearSelection, which unchecks every course in
 * the list.
 */
package com.tellerex.flashcard2;

import android.view.View;

final class ClearClickListener implements View.OnClickListener 
{
	final UpdateCList activity;
	ClearClickListener(UpdateCList activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View arg0) 
	{
		activity.clearSelection();
	}
}
