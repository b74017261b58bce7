/*
 * Sends a click on the download button to UpdateCList.startDownload, which either asks for a
 * storage location or downloads the checked courses.
 */
package com.tellerex.flashcard2;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener
{
	final UpdateCList activity;
	DownloadClickListener(UpdateCList activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) 
	{
		activity.startDownload();
	}
}
