/*
 * Records the row the user taps in the storage chooser into UpdateCList.selectedIndex;
 * StorageConfirmListener reads it when OK is pressed.
 */
package com.tellerex.flashcard2;

import android.content.DialogInterface;

final class StorageChoiceListener implements DialogInterface.OnClickListener 
{
	final UpdateCList activity;
	StorageChoiceListener(UpdateCList activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		activity.selectedIndex=which;
	}
}
