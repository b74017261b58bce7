/*
 * A Runnable that loads a given relative path, appended to a fixed base address, into the Login's
 * web view.
 */
package com.tellerex.flashcard2;

final class LoadUrlTask implements Runnable
{
	final Login login;
	final String url;
	
	LoadUrlTask(Login login, String url)
	{
		this.login = login;
		this.url = url;
	}
	
	@Override
	public final void run()
	{
		login.webView.loadUrl("https://apps.flashcard.example/apk6_alabama02/" + url);
	}
}
