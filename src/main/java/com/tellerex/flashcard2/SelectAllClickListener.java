/*
 * Sends a click on the select button to UpdateCList.selectAll, which checks every row of the
 * course list.
 */
package com.tellerex.flashcard2;

import android.view.View;

final class SelectAllClickListener implements View.OnClickListener 
{
	final UpdateCList activity;
	SelectAllClickListener(UpdateCList activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) 
	{
		activity.selectAll();
	}
}
