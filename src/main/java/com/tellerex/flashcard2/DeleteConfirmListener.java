/*
 * Handles the Yes button of the uninstall confirmation by deleting the tellerex_data folder under
 * the current volume path, then reporting success with a long toast.
 */
package com.tellerex.flashcard2;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

final class DeleteConfirmListener implements DialogInterface.OnClickListener
{
	final UpdateCList activity;
	DeleteConfirmListener(UpdateCList activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int arg1)
	{
		// The path is built before the stored volume path is cleared below. If the folder is
		// missing, nothing is deleted and no toast is shown.
		String path = DeviceUtils.getVolumePath()+File.separator+"tellerex_data";
		File file = new File(path);
		if (file.exists())
		{
			DeviceUtils.setVolumePath(null);// make the stored volume path invalid
			activity.deleteRecursive(file);
			Toast.makeText(activity.getBaseContext(), "Delete course files OK.", Toast.LENGTH_LONG).show();
		}			
				
	}
}
