/*
 * A Runnable that shows the given message as a long-duration toast in the Login's context.
 */
package com.tellerex.flashcard2;

import android.widget.Toast;

final class ToastTask implements Runnable 
{
	final Login login;
	final String message;
	
	ToastTask(Login login, String message)
	{
		this.login = login;
		this.message = message;
	}
	
	@Override
	public final void run()
	{
		Toast.makeText(login.context, message, Toast.LENGTH_LONG).show();
	}
}
