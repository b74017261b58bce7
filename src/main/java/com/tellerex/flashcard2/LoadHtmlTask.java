/*
 * A Runnable that wraps a message in a centred, large-font UTF-8 page and loads it into the
 * Login's web view.
 */
package com.tellerex.flashcard2;

final class LoadHtmlTask implements Runnable
{
	final Login login;
	final String message;
	
	LoadHtmlTask(Login login, String message)
	{
		this.login = login;
		this.message = message;
	}
	
	@Override
	public final void run()
	{
		// The message goes in as raw HTML, which lets callers pass line breaks and buttons.
		login.webView.loadData("<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><body><center><br><br><br><font size=6>" + message + "</font></center></body></html>", "text/html; charset=UTF-8", null);	
	}
}
