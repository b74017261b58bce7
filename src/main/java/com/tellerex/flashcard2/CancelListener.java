/*
 * Handles the Cancel button of the storage chooser in UpdateCList; clicking it only lets the
 * dialog close, and nothing else happens.
 */
package com.tellerex.flashcard2;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener
{
	final UpdateCList activity;
	CancelListener(UpdateCList activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Do nothing
	}
}
