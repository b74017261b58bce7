/*
 * Bridge object that WebDialog registers with its WebView, so the page's JavaScript can hand back
 * the server's answer. Each method decrypts its payload with WebDialog's codec, then either sets
 * RESULT_OK with the decrypted text as an extra or sets RESULT_CANCELED, and finishes the
 * WebDialog. The methods are synchronized because WebView calls bridge methods on its own
 * background thread rather than the UI thread.
 */
package com.tellerex.flashcard2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

/**
 * Response when called by JavaScript of web session.
 */
final class DemoJavaScriptInterface
{
	final WebDialog dialog;
	DemoJavaScriptInterface(WebDialog d)
	{
		this.dialog = d;
	}
	
	@JavascriptInterface
	public final synchronized void florence(String csv) 
	{
        try 
        {
			// Any exception, such as a failed decrypt or a null csv, is only printed, so the
			// WebDialog stays open with no result set.
			csv = dialog.codec.decrypt(csv);
			String[] result = csv.split("@@@");
			// the first field is "Y" on success
			if (result[0].equals("Y"))
			{
		    	// The whole decrypted text, not only the fields after the flag, is kept in
		    	// wusjpmain.lastCode and returned under the status key.
		    	wusjpmain.lastCode=csv;
				Intent localIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("status", csv);
				localIntent.putExtras(bundle);
				dialog.setResult(Activity.RESULT_OK, localIntent);
				dialog.finish();
			}
			else
			{
				dialog.setResult(Activity.RESULT_CANCELED);
				dialog.finish();		
			}
		} 
        catch (Exception ex) 
        {
			ex.printStackTrace();			
		}
	}
	
	/**
	 * Check course DRM status
	 * @param csv Encrypted result
	 * @param userId "Y" if the check passed
	 */
	@JavascriptInterface
	public final synchronized void florence_green(String csv, String userId) 
	{
        try 
        {
        	// Clearing the flag first lets requestDrmCheck send a new check later, whether this
        	// check passed or failed.
        	dialog.drmChecking=false;
        	if (userId.equals("Y"))	// is valid?
        	{
				Intent localIntent = new Intent();

				Bundle bundle = new Bundle();
				bundle.putString("examplealex", dialog.codec.decrypt(csv));
				localIntent.putExtras(bundle);
				dialog.setResult(Activity.RESULT_OK, localIntent);
				dialog.finish();
        	}
        	else
        	{
				dialog.setResult(Activity.RESULT_CANCELED);
				dialog.finish();		        		
        	}
		} 
        catch (Exception ex) 
        {
			ex.printStackTrace();			
		}
	}	
}
