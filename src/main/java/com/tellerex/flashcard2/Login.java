/*
 * Runs registration in a full-screen WebView and receives the result through a JavaScript bridge
 * named "tellerex". onCreate reads the apk_qmsn extra, sets up the WebView and shows a spinner. It
 * then loads a query made of the encrypted serial, an encrypted device description, the app
 * version and the language. The page calls WebAppInterface.success, error or exit. success
 * decrypts the reply, fills the login fields on wusjpmain, saves an encrypted copy in shared
 * preferences and closes the activity.
 */
package com.tellerex.flashcard2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Locale;

public class Login extends Activity {
	WebView webView;
	Context context;
	AesCipher encoder;
	ProgressDialog progressDialog;
	Handler handler;
    private String apkQmsn;
    /**
     * Static, so the query is built on the first onCreate in the process and reused unchanged
     * later, even if a later apk_qmsn extra differs.
     */
    private static String pendingQuery;

	/** Posts a {@link LoadHtmlTask} for the given text on the login handler after 10 ms. */
	static void postDelayedTask(Login login, String text) {
		LoadHtmlTask task = new LoadHtmlTask(login, text);
		login.handler.postDelayed(task, 10L);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The intent must carry extras that include "apk_qmsn"; with no extras at all getExtras
		// returns null and onCreate fails.
		final  Bundle extras = this.getIntent().getExtras();

		super.onCreate(savedInstanceState);
		context = this;
		webView = new WebView(this);
		encoder = new AesCipher();
        apkQmsn = extras.getString("apk_qmsn");
		final WebSettings webSettings = webView.getSettings();  
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webView.clearCache(true);
		webView.clearHistory();
		webView.setBackgroundColor(getResources().getColor(R.color.lightblue));
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(false);
		webView.setWebViewClient(new LoginWebViewClient(this));
		
		// The bridge is exposed to page scripts as window.tellerex; only its @JavascriptInterface
		// methods can be called from there.
		webView.addJavascriptInterface(new WebAppInterface(this,this), "tellerex");
		context = this;
		setContentView(webView);
		handler = new Handler();
		progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setTitle("SuperTeacher");
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        
		String apkLang = Locale.getDefault().getLanguage();
		final String apkv = wusjpmain.versionName;
		// The device description is joined with "@": OS release, manufacturer, model, then
		// wusjpmain.memoryGb, e.g. "13@Maker@Model@4".
		String apkVer = android.os.Build.VERSION.RELEASE+"@"+android.os.Build.MANUFACTURER+"@"+android.os.Build.MODEL+"@"+wusjpmain.memoryGb;
		
		if(pendingQuery==null) {
			pendingQuery="?apk_qmsn=" + encoder.encrypt(apkQmsn) + "&apk_qmsnver=" + encoder.encrypt(apkVer) + "&apkv="+apkv+"&lang="+apkLang;
		}
		runOnUiThread(new LoadUrlTask(this, pendingQuery));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
    
	@Override
    protected void onResume() {
        super.onResume();
    }
    
	@Override
	public void onWindowFocusChanged (final boolean hasFocus) 
	{
	  super.onWindowFocusChanged (hasFocus);
	     try {
	         // Immersive sticky mode needs API 19, so on older versions the window is left as it
	         // is; any exception here is swallowed.
	         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	              if(hasFocus) {
						 final View decorView = getWindow().getDecorView();
		
						 // 同时隐藏系统导航和状态栏
						 decorView.setSystemUiVisibility (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
								 				          View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
								 				          View.SYSTEM_UI_FLAG_FULLSCREEN |
								                          View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	                 }
	         }
	     } catch(final Exception ex) {  }
	}

	public static class WebAppInterface {
	    Context context;
	    boolean flag;
	    final Login owner;

	    /** Instantiate the interface and set the context */
	    WebAppInterface(final Login activity, Context c) {
	    	owner = activity;
	    	flag = true;
	        context = c;
	    }
	    
	    /**
	     * Bridge calls arrive on a WebView thread, not the UI thread; synchronized stops success
	     * and error from running at the same time.
	     */
	    @JavascriptInterface
	    public synchronized void success(final String _msg) {    	
	    	try {
			    
	    		final String decryptMsg = owner.encoder.decrypt(_msg);
		    	// The decrypted reply is separated by "@@@": field 0 is the reload flag, 1 the
		    	// user id, 2 the password, 3 the token. For example, "1@@@u42@@@pw@@@tk" registers
		    	// user u42 and sets reloadOnResume. A reply with fewer fields throws, and the
		    	// exception message is shown as a toast.
		    	final String[] _msgArr = decryptMsg.split("@@@");
			    final String deviceId = DeviceUtils.getDeviceId(owner.context);
		        // The saved value is the device id, then "@@@", then the whole decrypted reply,
		        // all encrypted again.
		        final String encryptMsg = owner.encoder.encrypt(deviceId + "@@@" + decryptMsg);
		        
		        wusjpmain.userId = _msgArr[1];
		        // An empty user id counts as a failed registration: nothing is saved, but the
		        // activity still finishes.
		        if (wusjpmain.userId.equals("")) {
		            wusjpmain.showMessage(R.string.regFail);
			        wusjpmain.registered=false;
		        } else {
		        
			        wusjpmain.userPassword = _msgArr[2];
			        wusjpmain.userToken = _msgArr[3];
		        
			        wusjpmain.registered=true;
			        final SharedPreferences prefs = owner.getSharedPreferences( "tellerexPrefs", Activity.MODE_PRIVATE );
			        final SharedPreferences.Editor editor = prefs.edit();
			           
			        editor.putString("tellerex",encryptMsg);
		            editor.putBoolean("need_register", false);
		            // commit writes synchronously, so need_register is already false when finish
		            // runs.
		            editor.commit();
		            wusjpmain.showMessage(R.string.regOk);
		            if(_msgArr[0].equalsIgnoreCase("1"))
		            	wusjpmain.reloadOnResume = true;
		        }
		        // Reached on both failure and success; only an exception keeps the activity open.
		        owner.finish();
	    	} catch(final Exception ex) {
		    	owner.runOnUiThread(new ToastTask(owner,ex.getMessage()));	    	
	    	}

	    }
	    
		@JavascriptInterface
	    public void exit() {    	
		    owner.finish();
	    }

	    @JavascriptInterface
	    public synchronized void error() {
	    	try {
		          wusjpmain.showMessage(R.string.regFail);
			      wusjpmain.registered=false;
			      owner.finish();
	    	} catch(final Exception ex) {  }
	    }        
	}
}
