/*
 * Shows a cancelable help dialog with a single OK button over the course list. UpdateCList posts
 * it through runOnUiThread at the end of onCreate, after it has set the context this runnable
 * reads.
 */
package com.tellerex.flashcard2;

import android.app.AlertDialog;

final class CourseHelpDialog implements Runnable
{
	final UpdateCList activity;
	CourseHelpDialog(UpdateCList activity)
	{
		this.activity = activity;
	}
	@Override
	public final void run()
	{
		new AlertDialog.Builder(activity.context)
			.setTitle(R.string.app_name)
			.setMessage(R.string.downloadcoursehelp)
			.setIcon(R.drawable.icon)
	    	.setPositiveButton("OK", null) 
	    	.setCancelable(true)
	    	.create().show();
	}	
}
