/*
 * Handles the NO button of the uninstall confirmation in UpdateCList by dismissing the dialog, so
 * no file is deleted.
 */
package com.tellerex.flashcard2;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener
{
	final UpdateCList activity;
	DeleteCancelListener(UpdateCList activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int arg1)
	{
		dialog.dismiss();
	}
}
