/*
 * Activity that talks to the registration server through a WebView. onCreate sets up the WebView
 * with a JavaScript bridge, shows a waiting message and, depending on the dialogMode extra, starts
 * a worker thread for registration or for a course DRM check. The static request methods call
 * checkServer for a session handshake, build an encrypted query and post a RegistrationPostTask or
 * DrmPostTask to the handler. The page's JavaScript then reports back through
 * DemoJavaScriptInterface, which sets this activity's result and finishes it.
 */
package com.tellerex.flashcard2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Processing via web session.
 * Depending on the "dialogMode" extra it registers the device or checks the DRM status of a course.
 */
public class WebDialog extends Activity 
{
	Context context;
	/**
	 * Created in onCreate on the UI thread, so tasks posted to it run on that thread.
	 */
	Handler handler;
	private Runnable regRunnable;
	private Runnable drmRunnable;
	WebView webView;
	private String dialogMode;
	String userId, courseId;
	/**
	 * Set by requestDrmCheck and cleared by DemoJavaScriptInterface.florence_green; while it is
	 * true, no second check is sent.
	 */
	boolean drmChecking=false;
	AesCipher codec = new AesCipher();
	/**
	 * Random digits from the latest checkServer call. The request methods send this value again,
	 * encrypted as In1, so they depend on checkServer having run just before.
	 */
	String sessionKey=null;
	
	/**
	 * Tell the user a message on the page; the server checks call it from their worker thread.
	 * @param message Message to show
	 */
	final void showMessage(final String message)
	{
		// WebView must be updated on the UI thread, and this wrapper lets worker threads call the
		// method. The message is placed into the HTML as is, centered in bold.
		runOnUiThread(new Runnable() {
			public void run() {
		        /* auto center string */
				webView.loadData(
		        		"<html>"
		        		+"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
							+"<body>"
							+"<center><b><font size=5>"+message+"</font></b></center>"
							+"</body></html>"
				        , "text/html; charset=UTF-8", null);		
			}
		});
	}	
	
	/**
	 * Sends a fresh random session key, encrypted as In1, and expects the page's Out1 field to
	 * decrypt to text that verifyChars accepts against that key; it then returns the page's dtn
	 * field. It returns "??" when verification fails, "???" for a status other than 200, and "xx"
	 * for any exception. This is blocking network I/O, so it must be called off the UI thread.
	 */
	final String checkServer()
	{
		try
		{
			sessionKey = AesCipher.generateRandomDigits();
			String param = "?In1="+codec.encrypt(sessionKey);
			HttpGet	request = new HttpGet
					("http://elearning.example/apkdtn/index.php"+param);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpresponse = httpclient.execute(request);
        	if (httpresponse.getStatusLine().getStatusCode() == 200)
			{	
        		String html = EntityUtils.toString(httpresponse.getEntity());
        		String outCode = extractFormValue("Out1", html);
        		outCode=codec.decrypt(outCode);
        		if (AesCipher.verifyChars(sessionKey, outCode))
        			return (extractFormValue("dtn", html));
        		else
        		{
        			return "??";
        		}
			}
        	else
			{
        		return ("???"); 
			}
		}
		catch (Exception ex)
		{
			 Log.d("flashcard", String.valueOf(ex.getMessage()));
			 ex.printStackTrace(); 
			 return "xx";
        }
	}

	/**
	 * 
	 * @param id Need to search the id
	 * @param sHtml  HTML document
	 * 
	 * @return form value, the format of return string must be correct
	 *     <input name="rawdata" value="xxxx" />
	 */
	public static String extractFormValue(String id, String sHtml)
	{
		// Finds the first occurrence of id, then the next value= after it. It skips the 7
		// characters of value=" and reads up to the next quote, so for <input name="Out1"
		// value="abc" /> with id Out1 it returns abc. When id is absent it returns "??", which
		// callers treat as failure.
		int posA = sHtml.indexOf(id);
		if (posA!=-1)
		{
			posA = sHtml.indexOf("value=",posA)+7;
			int posB = sHtml.indexOf("\"",posA);
			return (sHtml.substring(posA, posB));
		}
		else
			return "??";
	}


	static String deviceInfo()
	{
		return( 
				"V="+Build.VERSION.RELEASE + " " +
				Build.MANUFACTURER + " "
				+ Build.MODEL
				);
	}

	/**
	 * Send the registration request of this device.
	 * @return true if the request was posted, false if the server check failed
	 */
	static boolean requestRegister(WebDialog dialog)
	{
		// Any of checkServer's failure values aborts here; a dtn field missing from the page also
		// yields "??" and aborts.
		String dtn = dialog.checkServer();
		if (!dtn.equals("??") && !dtn.equals("???") && !dtn.equals("xx"))
		{
			String device = deviceInfo()+"@@@"+DeviceUtils.getDeviceId(dialog.context);
			String hardware = Build.FINGERPRINT+"@"+Build.HARDWARE+"@"+Build.TIME;
			// Every value except dtn is encrypted, and the same sessionKey from checkServer is
			// sent back. The task is posted with a 100 ms delay to the handler and runs on the UI
			// thread.
			String param = "In1="+dialog.codec.encrypt(dialog.sessionKey)
					+"&dtn="+dtn
					+"&dana="+dialog.codec.encrypt(device)
					+"&v="+dialog.codec.encrypt(wusjpmain.versionName)
					+"&i="+dialog.codec.encrypt(hardware);
			RegistrationPostTask task = new RegistrationPostTask(dialog, param);
			dialog.handler.postDelayed(task, 100);
			return true;
		}
		dialog.showMessage(dtn+"  "+dialog.getString(R.string.errorDtn));
		return false;
	}

	/**
	 * Send the DRM check request of the course; does nothing while a check is running.
	 * @return false if the server check failed, else true
	 */
	static boolean requestDrmCheck(WebDialog dialog)
	{
		// While a check is outstanding, another call returns true without sending anything.
		if (!dialog.drmChecking)
		{
			dialog.drmChecking = true;
			Log.d("flashcard", "cechkDrm userID="+dialog.userId+" cid="+dialog.courseId);
			String dtn = dialog.checkServer();
			if (!dtn.equals("??") && !dtn.equals("???") && !dtn.equals("xx"))
			{
				String device = deviceInfo();
				String hardware = Build.FINGERPRINT+"@"+Build.HARDWARE+"@"+Build.TIME;
				// The user payload is joined with @@@: user id, the literal NULL, device info and
				// device id.
				String user = dialog.userId+"@@@NULL@@@"+device+"@@@"+DeviceUtils.getDeviceId(dialog.context);
				String param = "In1="+dialog.codec.encrypt(dialog.sessionKey)
						+"&dtn="+dtn
						+"&dana="+dialog.codec.encrypt(user)
						+"&v="+dialog.codec.encrypt(wusjpmain.versionName)
						+"&i="+dialog.codec.encrypt(hardware);
				DrmPostTask task = new DrmPostTask(dialog, param);
				dialog.handler.postDelayed(task, 100);
				return true;
			}
			dialog.showMessage(dtn+"  "+dialog.getString(R.string.errorDtn));
			return false;
		}
		return true;
	}
		
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    webView = new WebView(this);

		// change background color of action bar.
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		
	    WebSettings settings = webView.getSettings();
	    settings.setSavePassword(false);
	    settings.setSaveFormData(false);
	    settings.setJavaScriptEnabled(true); 
	    settings.setSupportZoom(true);
	    settings.setBuiltInZoomControls(true);
	    // Cache and history are cleared on every start, and passwords and form data are never
	    // saved.
	    webView.clearCache(true);
	    webView.clearHistory();
	    webView.setWebChromeClient(new WebDialogChromeClient(this));
	    
	    // add a jsInterface toward javascript's windows
	    webView.addJavascriptInterface(new DemoJavaScriptInterface(this), "tellerex");
	    webView.setWebViewClient(new WebDialogClient(this)); 
	    setContentView(webView);
	    webView.setBackgroundColor(Color.TRANSPARENT);
	    webView.setBackgroundResource(R.drawable.proglogo);

		context = this;
		handler = new Handler();
		// This waiting text stays until the page or a later showMessage replaces it.
		showMessage("Network processing...");
		Bundle bundle = getIntent().getExtras();
		dialogMode = bundle.getString("dialogMode");
        // Only requestReg and checkDrm start a worker thread; any other mode leaves the waiting
        // message shown with nothing running.
        if (dialogMode.equals("requestReg"))
        {
        	regRunnable = new WebDialogResultCheck(this);
        	new Thread(null, regRunnable, "DoReg").start();
        }
        else if (dialogMode.equals("checkDrm"))
        {
        	// DRM mode also reads the userID and courseID extras before its worker starts, so
        	// requestDrmCheck can send them.
        	userId = bundle.getString("userID");
        	courseId = bundle.getString("courseID");
            drmRunnable = new WebDialogResultCheckAlt(this);
        	new Thread(null, drmRunnable, "DoDrm").start();
        }		
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}
}
