/*
 * Handles OK in the storage chooser. If a row is chosen and its label says the space is enough, it
 * stores that row's path as the volume path and calls startDownload again.
 */
package com.tellerex.flashcard2;

import android.content.DialogInterface;
import android.widget.Toast;

final class StorageConfirmListener implements DialogInterface.OnClickListener
{
	final UpdateCList activity;
	StorageConfirmListener(UpdateCList activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		if (activity.selectedIndex!=-1)
		{
			// startDownload appends "enough." or "not enough!" to each label, so a trailing period
			// marks a location with room. A rejected choice resets selectedIndex to -1, so the
			// user must tap again.
			if (activity.storageLabels[activity.selectedIndex].endsWith("."))
			{
				DeviceUtils.setVolumePath(activity.storagePaths[activity.selectedIndex]);
				Toast.makeText(activity.getApplicationContext(), "Choose "+activity.storageLabels[activity.selectedIndex], Toast.LENGTH_SHORT).show();
				activity.startDownload();								
			}
			else
			{
				activity.selectedIndex=-1;
				Toast.makeText(activity.getApplicationContext(), "The chosen storage space is not enough!", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
