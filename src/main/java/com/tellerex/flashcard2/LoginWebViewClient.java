/*
 * Keeps page loads inside the Login's web view and closes its progress dialog when a page finishes
 * or fails. When the page itself fails, it schedules an error page with a Back button.
 */
package com.tellerex.flashcard2;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LoginWebViewClient extends WebViewClient
{
	final Login login;
	
	LoginWebViewClient(Login login)
	{
		this.login = login;
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Returning false lets the web view load every link itself instead of passing it to
		// another app.
		return false;			
	}
	
	@Override
	public final void onPageFinished(WebView view, String url)
	{
		try
		{
			// The empty catch stops any exception from closing the dialog from escaping this
			// callback.
			if (login.progressDialog != null && login.progressDialog.isShowing())
				login.progressDialog.dismiss();
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) 
	{
		 super.onReceivedError(view, request, error);
		 
		if (login.progressDialog != null && login.progressDialog.isShowing())
			login.progressDialog.dismiss();
		
		boolean mainRequest = request.isForMainFrame(); // is this about the HTML doc or something on the page?
		// Only a failure of the page itself leads to the error page; failed images or scripts just
		// close the dialog.
		if (mainRequest)
		{		 
			String errStr = error.getDescription().toString();
			// The Back button calls a JavaScript object registered under the name tellerex.
			Login.postDelayedTask(login, "Your Internet Connection may not be active.<br>" + errStr + "<br><br><input type ='button' onclick='tellerex.exit();' value='Back' style='width:120px;height:40px;font-size:18px;'></input>");
		}
	}
}
