/*
 * Lesson player screen: shows one lesson from main.items as HTML in a WebView drawn over a text
 * watermark, plays that lesson's audio through player, and can record the user's voice beside it.
 * onStart calls playLesson when wusjpmain reports valid, active DRM. playLesson loads the text and
 * calls preparePlayback, and the listeners registered in onCreate take over once the player is
 * prepared or completes. advanceLesson picks the next lesson after the current one has played
 * repeatCount times. Settings come from two preference files through loadPreferences, and onResume
 * decides whether the finishing error dialog is shown.
 */
package com.tellerex.flashcard2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Random;
import java.util.Timer;

/**********************************************************************************
 * Shows a lesson's text and plays its voice.
 ***********************************************************************************/

public class myie extends Activity {
	public static float webScale = 1f; // WebView zoom factor (1.0 = 100%)
	/**
	 * Index into main.items of the lesson on screen; static, set from the intent in onCreate,
	 * replaced by the saved "Pos" on recreation, and copied to main.curPosition in onPause.
	 */
	public static int lessonIndex;
	public static float playbackSpeed = 1f; // MediaPlayer playback speed
	
	public static int repeatCount=1; // number of times repeated while playing voice
	/**
	 * When true, advanceLesson accepts every lesson instead of only those whose score equals
	 * startScore.
	 */
	public static boolean playAll=false;
	/**
	 * Set in loadPreferences to 100 plus the "intervalTime" seconds times 1000; playLesson sleeps
	 * for it when it is below 1000 and posts a delayed runnable otherwise.
	 */
	public static int intervalMs=100; // interval between repeats
	public static String currentPath; // Current audio file
		
	private static String courseId; // Current course id
	private WebView webView;
	/**
	 * Main-thread handler for delayed runnables; onDestroy removes everything still pending on it.
	 */
	Handler handler;
	Timer recordTimer;
	Context appContext; 
	Activity activity; 
	IntentFilter wifiIntentFilter; 
	AudioManager audioManager; 	
	private WifiP2pManager p2pManager; 	
	private WifiP2pManager.Channel p2pChannel; 
	private BroadcastReceiver p2pReceiver; 
	
	ImageView recordButton, playButton;
	boolean dialogShown = false; 
	
	boolean recording=false;
	/**
	 * Plays of the current lesson so far, from 1 up to repeatCount; playLesson reloads the text
	 * only when it is 1.
	 */
	int repeatCounter=1;
	/**
	 * Score of the lesson the screen opened with, read in onCreate; advanceLesson uses it to pick
	 * the following lessons.
	 */
	int startScore=0;
		
	boolean previewWithSpeed=false;

	/**
	 * Lesson audio player; onDestroy releases it and sets it to null.
	 */
	MediaPlayer player = new MediaPlayer();
	/**
	 * Second player with its own prepared and completion listeners; applyPreviewSpeed changes its
	 * speed.
	 */
	MediaPlayer previewPlayer = new MediaPlayer();
	MediaRecorder recorder = null;
	String recordPath = null; // recording output file
	
	private boolean pendingStart = false;
	private String pendingPath = null;
	
	/**
	 * Item ids added in onCreateOptionsMenu and matched by the switch in onOptionsItemSelected.
	 */
	private final int menuPauseId=0, menuSetupId=1, menuPlayId=2;
	private final int menuSpeedId=3, menuZoomInId=4, menuZoomOutId=5;
	/**
	 * Set by the pause menu item only when nothing is playing; the next preparePlayback call
	 * clears it and returns without loading audio.
	 */
	boolean suppressPlay = false;
	/**
	 * Text zoom percent read for this course in loadPreferences; onDestroy writes the current zoom
	 * only when it differs from this value.
	 */
	private int savedTextZoom = 100;

	// Applies the given speed plus 0.1 (at most 2.5) to the lesson player
	static void applyPlayerSpeed(myie owner, float speed) {
		// The sum is computed in double and narrowed back to float: 1.0 becomes 1.1, and anything
		// from about 2.4 up ends at 2.5.
		float newSpeed = (float) (speed + 0.1);
		float capped = newSpeed > 2.5 ? 2.5f : newSpeed;
		// Any Exception from reading or setting the playback params is ignored, so the player
		// keeps its previous speed.
		try {
			owner.player.setPlaybackParams(owner.player.getPlaybackParams().setSpeed(capped));
		} catch (Exception e) {
		}
	}

    /*********************************************************************
 	* Retrieve preference settings
	**********************************************************************/ 
	private void loadPreferences() {
		// f is reused for two settings: first the saved speed, then the interval in seconds.
		float f=1;
    	try {
    		SharedPreferences mySharedPreferences  = PreferenceManager.getDefaultSharedPreferences(this);
    		// playAll, repeatCount and intervalTime come from the default preference file, which
    		// the pref screen edits; speed and text zoom come from the private "tellerexPrefs"
    		// file written by saveSpeed and onDestroy.
    		playAll = mySharedPreferences.getBoolean("playall", false);
    		
    		SharedPreferences prefs = this.getSharedPreferences("tellerexPrefs", MODE_PRIVATE);
    		f = prefs.getFloat("speed_g", 1.0f);
    		// A stored 1.0 leaves playbackSpeed untouched, so it keeps whatever value the static
    		// field already holds in this process.
    		if (f != 1.0f) playbackSpeed = f;
    		
    		// Restore the text zoom level that was stored by onDestroy()
    		savedTextZoom = getSharedPreferences("tellerexPrefs", MODE_PRIVATE)
    				.getInt(courseId + ":TextZoom", 100);
    		// Uses webView, so loadPreferences must run after the view is looked up in onCreate; a
    		// stored 100 leaves the WebView's default text zoom in place.
    		if (savedTextZoom != 100) {
    			webView.getSettings().setTextZoom(savedTextZoom);
    		}
    		
    		// Both values are stored as strings; a non-numeric one throws NumberFormatException,
    		// which is caught below after the fields before it have already been applied.
    		repeatCount = Integer.parseInt(mySharedPreferences.getString("repeatCount", "1")); 
			f = Float.parseFloat(mySharedPreferences.getString("intervalTime", "0.1")); 
			// Example: "0.5" gives 100 + 500 = 600 ms, which playLesson sleeps; "1" gives 1100 ms,
			// which goes through the delayed handler instead.
			intervalMs=100+(int)(f * 1000);
		
		} catch (NumberFormatException e) {
			Toast.makeText(getBaseContext(), "Setting is FormatException "+e.toString(), Toast.LENGTH_LONG).show();
		}
    
	}

	// Applies the given speed plus 0.1 (at most 2.5) to the preview player
	static void applyPreviewSpeed(myie owner, float speed) {
		float newSpeed = (float) (speed + 0.1);
		float capped = newSpeed > 2.5 ? 2.5f : newSpeed;
		try {
			owner.previewPlayer.setPlaybackParams(owner.previewPlayer.getPlaybackParams().setSpeed(capped));
		} catch (Exception e) {
		}
	}

	static boolean fileExists(String path) {
		if (new File(path).exists()) {
			return true;
		}
		return false;
	}

	/**
	 * Builds a screen-sized white bitmap with faint grey copies of wusjpmain.userToken drawn on
	 * diagonal lines and sets it as the WebView background; onConfigurationChanged calls it again
	 * so the bitmap follows the new display size.
	 */
	private void drawWatermark() {
		try {
			WindowManager wm = getWindowManager();
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);

			int width = size.x;
			int height = size.y;

			Bitmap.Config config = Bitmap.Config.ARGB_8888;
			Bitmap b = Bitmap.createBitmap(width, height, config);

			b.eraseColor(Color.WHITE);
			Canvas c = new Canvas(b);

			float scale = getResources().getDisplayMetrics().density;
			// 20 dp converted to pixels and rounded: density 2 gives 40 px, and the loop below
			// moves 39 px per line.
			int fontSize = (int) (20 * scale + 0.5f);

			Paint paint = new Paint();
			paint.setTextSize(fontSize);
			paint.setColor(Color.LTGRAY);
			paint.setAlpha(70);

			// After the -45 degree rotation each drawText runs diagonally, and the coordinates in
			// the loop are in that rotated space.
			c.rotate(-45);

			Random rand = new Random();
			// The token is repeated four times, and each line starts at a random offset inside the
			// first copy, so lines differ while each still holds more than three copies.
			String s = wusjpmain.userToken+wusjpmain.userToken+wusjpmain.userToken+wusjpmain.userToken;
			int n = wusjpmain.userToken.length();
			// Example: with height 1000 and 40 px text, the loop runs from -1100 below 1000 in
			// steps of 39, drawing 54 lines.
			for (int i = -height-100; i < height; i += fontSize - 1) {
				c.drawText(s.substring(rand.nextInt(n)), i - height, i + (width / 2) + (fontSize * 4), paint);
			}

			BitmapDrawable bmpDraw = new BitmapDrawable(b);

			webView.setBackgroundColor(Color.TRANSPARENT);
			webView.setBackgroundDrawable(null);
			webView.setBackgroundDrawable(bmpDraw);
		}
		catch (Exception ex) {
			// On any Exception a toast is shown and an exit runnable is posted for three seconds
			// later; which runnable depends on whether wusjpmain.versionName is set.
			try {
				if (wusjpmain.versionName == null) {
					Handler handler = new Handler();
					handler.postDelayed(new ExitSuccessRunnable(this), 3000);
					Toast.makeText(appContext,	"Recover memory buffer...\n請重新執行!", Toast.LENGTH_LONG).show();
				}
				else {
					Handler handler = new Handler();
					handler.postDelayed(new ExitFailureRunnable(this), 3000);
					Toast.makeText(appContext, ex.getMessage()+"\n請重新執行!", Toast.LENGTH_LONG).show();
				}
			}
			catch (Exception ex2) {
				// If showing the toast or posting the runnable also throws, the process exits with
				// status 2.
				System.exit(2);
			}
		}
		
	}

	// Moves to the next lesson once the current one has been repeated enough
	static void advanceLesson(myie owner) {
		int previous = lessonIndex;
		int size = main.items.size();
		// Returns early until the lesson has played repeatCount times: with repeatCount 3 the
		// counter goes 1, 2, 3, and the third call moves on and resets it.
		if (owner.repeatCounter < repeatCount) {
			owner.repeatCounter++;
			return;
		}
		owner.repeatCounter = 1;
		for (int i = lessonIndex + 1; i < size; i++) {
			// Only lessons whose score equals startScore (the score of the lesson the screen
			// opened with) count, unless playAll is set.
			if (playAll || owner.startScore == main.items.get(i).getScore()) {
				lessonIndex = i;
				break;
			}
		}
		// No later lesson matched, so lessonIndex is unchanged and the search restarts from index
		// 0; with playAll that is simply lesson 0.
		if (lessonIndex == previous) {
			// Wrap around to the first matching lesson
			int i = 0;
			if (!playAll) {
				while (i < size && owner.startScore != main.items.get(i).getScore()) {
					i++;
				}
			}
			// If no lesson has startScore, i reaches size and lessonIndex stays where it was.
			if (playAll || i < size) {
				lessonIndex = i;
			}
			// The toast appears whenever the search wrapped, even when it lands back on the same
			// lesson.
			Toast.makeText(owner, owner.getString(R.string.lastword), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Stores speed under "speed_g" in tellerexPrefs, the key loadPreferences reads back into
	 * playbackSpeed; commit writes it before returning.
	 */
	static void saveSpeed(myie owner, float speed) {
		SharedPreferences.Editor editor = owner.getSharedPreferences("tellerexPrefs", MODE_PRIVATE).edit();
		editor.putFloat("speed_g", speed);
		editor.commit();
	}

	/**
	 * Replaces the lesson view with aMsg centred in a full-size table over the proglogo drawable;
	 * aMsg goes into the HTML as given, so it may carry markup.
	 */
	final void showHtmlMessage(String aMsg) {
		String alert = "<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><body>"+
					"<table height=\"100%\" width=\"100%\"><tr><td align=\"center\"><font size=5>"+aMsg+"</font></td></tr></table>"+
					"</body></html>";
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setBackgroundResource(R.drawable.proglogo);
		webView.loadDataWithBaseURL(null, alert, "text/html", "UTF-8", " ");
	}		
	
	/**
	 * Replaces the extension with "_rec.aac": "/a/b/w12.mp3" becomes "/a/b/w12_rec.aac". A path
	 * with no dot makes lastIndexOf return -1 and substring throw.
	 */
	static String recordingPath(String path) {	 
		int i = path.lastIndexOf('.');
		return path.substring(0, i) + "_rec.aac";
	}
	
	/**
	 * Shows the current lesson's HTML on the first of its repeats only, then starts its audio
	 * either straight after a short sleep or through a delayed ReloadRecordingRunnable.
	 */
	final void playLesson() {
		int lessonNo = lessonIndex;
		String msg = null;

		if (repeatCounter == 1) {
			StringBuilder sb = new StringBuilder();
						
			// toHtml gets the two colours from main; the result is set in bold inside a div using
			// main.jcnColor and main.fontName, with the point size from DeviceUtils.fontSize.
			msg = main.items.get(lessonNo).toHtml(main.jpnColor, main.chnColor); 
			sb.append("<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><head>");
			sb.append("<style>table,body{font-size:"+DeviceUtils.fontSize+"pt;} div{line-height:150%;} </style>");
			sb.append("</head><body topmargin=4 leftmargin=14 rightmargin=2 bottommargin=2>");
			sb.append("<DIV STYLE='color:"+main.jcnColor+" ;font-weight:bold; font-family:"+main.fontName+"'>");
			sb.append("<b>"+msg+"</b></DIV>");
			sb.append("</body></html>");
			webView.loadDataWithBaseURL(null, sb.toString(), "text/html", "UTF-8", null);
		}
		// Intervals below one second are slept on the calling thread before preparing; longer ones
		// are posted to handler so the thread is not held.
		if (intervalMs < 1000) {
			try {
				Thread.sleep(intervalMs);
			} catch (InterruptedException e) {
			}
		
			// currentPath is refreshed here, and startRecording derives its output file from it.
			currentPath = currentLessonPath(); 
			updatePlayIcon();
			preparePlayback(currentPath);
			
		}
		else {
			handler.postDelayed(new ReloadRecordingRunnable(this), intervalMs);	    	
		} 
	}
	/**
	 * Shows ic_voiceplay2 when the current lesson has a recording and ic_voiceplay otherwise.
	 */
	final void updatePlayIcon() {
		if (main.items.get(lessonIndex).isRecorded())
			playButton.setImageResource(R.drawable.ic_voiceplay2);
		else
			playButton.setImageResource(R.drawable.ic_voiceplay);
	}
	/**
	 * Loads s into player and starts asynchronous preparation; failures are reported to the user
	 * rather than thrown.
	 */
	final void preparePlayback(String s) {
		try {
			if (suppressPlay) {
				suppressPlay=false;
				return;
			}	
			// setDataSource needs a player in the idle state, which reset gives from any state (a
			// paused lesson too). Completion is reported by SpeedPreparedListener via
			// prepareAsync, not by this call.
			player.reset();
			player.setDataSource(s);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.prepareAsync();
		} catch (IllegalStateException e) {
			Toast.makeText(appContext, "... ", Toast.LENGTH_LONG).show();
		}	catch (IOException ie) { 	    	
			Toast.makeText(appContext, "IOException: "+ ie.getMessage(), Toast.LENGTH_LONG).show();
			// For an IOException on a real path, a zip name is built from the three directories
			// above the file: ".../c1/u2/l3/x.mp3" gives "c1_u2_l3.zip", handed to
			// LostFileDialogListener. The path needs at least four '/'-separated parts.
			if (s != null) {
				String apath[] = s.split("\\/");
				int n=apath.length;
				String fn = apath[n-4] + "_" + apath[n-3] + "_" + apath[n-2] + ".zip";
	 	    	new AlertDialog.Builder(this)
    				.setTitle(R.string.app_name)
    				.setMessage("異常代號 "+randomizedName(apath[n-1]) + "\n檔案找不到或錯誤!\n請回上頁再試一次,\n若還是錯誤,可選擇重新上網下載.")
    				.setIcon(R.drawable.icon)
    				.setNegativeButton("再試一次", new DismissDialogListener(this))
    				.setPositiveButton("上網下載", new LostFileDialogListener(this, fn))
    				.show();	
	 	    	return;
			}
			else {
				// Without a path, a toast is shown and ExitAppRunnable is posted to run three
				// seconds later.
				try {
					Handler handler = new Handler();
					handler.postDelayed(new ExitAppRunnable(this), 3000);
					Toast.makeText(appContext,	"Something wrong?\n請重新執行.", Toast.LENGTH_LONG).show();
				}
				catch (Exception ex) {
				}
			}
		} catch (Exception e) {
			Toast.makeText(appContext, "Exception: "+e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	static String currentLessonPath() {
		return main.items.get(lessonIndex).getAudioPath();
	}
	/**
	 * Returns two random lowercase letters, the name up to its first dot, then three more random
	 * letters: "w12.mp3" might give "kqw12zab". A name with no dot makes indexOf return -1 and
	 * substring throw.
	 */
	private static String randomizedName(String name) {
		StringBuilder sb=new StringBuilder();
		Random rand = new Random();
		int n;
		
		for(n=0; n<2; n++)
			sb.append((char)(rand.nextInt(26) + 'a'));

		int x = name.indexOf(".");
		sb.append(name.substring(0, x));

		for(n=0; n<3; n++)
			sb.append((char)(rand.nextInt(26) + 'a'));
		
		return sb.toString(); 
	}

	/**
	 * Stops and resets the recorder, keeping it for reuse, marks the lesson at lessonIndex as
	 * recorded, restores both icons and cancels the timeout. Expects recordTimer to be non-null,
	 * as a successful startRecording leaves it.
	 */
	static void stopRecording(myie owner) {
		if (owner.recorder != null) {
			owner.recorder.stop();
			owner.recorder.reset();
			main.items.get(lessonIndex).setRecorded(true);
		}
		owner.recording = false;
		owner.recordButton.setImageResource(R.drawable.ic_voice);
		owner.updatePlayIcon();
		owner.recordTimer.cancel();
		owner.recordTimer = null;
	}

	static void startRecording(myie owner) {
		try {
			// The output path is derived from currentPath, the lesson audio set by playLesson, so
			// the recording sits beside it.
			owner.recordPath = recordingPath(currentPath);
			String path = owner.recordPath;
			if (owner.recorder == null) {
				owner.recorder = new MediaRecorder();
			}
			// MediaRecorder needs the audio source set before the output format, and the encoder
			// and output file after it, then prepare before start.
			owner.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// 44.1 kHz AAC at 96 kbit/s in an MPEG-4 container.
			owner.recorder.setAudioSamplingRate(44100);
			owner.recorder.setAudioEncodingBitRate(96000);
			owner.recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			owner.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			owner.recorder.setOutputFile(path);
			owner.recorder.prepare();
			owner.recorder.start();
			// Stop automatically after two minutes
			owner.recordTimer = new Timer();
			owner.recordTimer.schedule(new RecordTimeoutTask(owner), 120000L);
		} catch (IllegalStateException e) {
			// On failure the method returns before recording is set, so the button keeps its
			// record icon; the timeout timer is created only after start succeeded.
			Toast.makeText(owner.appContext, "IllegalState:" + e.getMessage(), Toast.LENGTH_LONG).show();
			return;
		} catch (IOException e) {
			Toast.makeText(owner.appContext, "IOException:" + e.getMessage(), Toast.LENGTH_LONG).show();
			return;
		}
		owner.recording = true;
		owner.recordButton.setImageResource(R.drawable.ic_voicestop);
	}

	/**
	 * Pauses the player if it is playing and shows a dialog that cannot be cancelled, whose OK
	 * button is handled by FinishActivityDialogListener; dialogShown is set first.
	 */
	public final void showErrorDialog(int msgid) {
        try {
        	if (player.isPlaying()) player.pause();
        }
        catch (Exception e) {}
        dialogShown=true;
		new AlertDialog.Builder(appContext)
			.setTitle(R.string.app_name)
			.setMessage(msgid)
			.setIcon(R.drawable.tellerex)
			.setPositiveButton(android.R.string.ok, new FinishActivityDialogListener(this))
			.setCancelable(false)
			.create()
			.show();			
	}	  

	///////////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning activity, including the pref screen started from the setup item, makes
		// settings reload.
		super.onActivityResult(requestCode, resultCode, data);
		loadPreferences();
	}
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
    	// Redraws the watermark at the new display size.
    	drawWatermark();
	}		    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Before Honeycomb the title is hidden and the window made fullscreen;
	    // requestWindowFeature must come before setContentView.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    }
	    
	    this.appContext = this; 
	    this.activity = this;
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);		
		// setDefaultUncaughtExceptionHandler is static, so this sets the default for every thread
		// of the process, not only the current one.
		Thread.currentThread().setDefaultUncaughtExceptionHandler(new LessonCrashReportHandler(this));
        setContentView(R.layout.ie);
        
		webView = (WebView) findViewById(R.id.ie);	
		webView.setLongClickable(true);
		webView.setOnLongClickListener(new NoOpLongClickListener(this));
		
		handler = new Handler();
		WebSettings s = webView.getSettings();
		s.setJavaScriptEnabled(true);
		s.setSupportZoom(true);
		// Show zoom +/- buttons
		s.setBuiltInZoomControls(true);
	
		// Current lesson position and course id from the launching intent
		Bundle extras = getIntent().getExtras(); 
		// The launch intent must carry extras; without them getInt throws. courseId also prefixes
		// the text zoom key.
		lessonIndex = extras.getInt("position");
		courseId = extras.getString("course_id"); 
		
		// Initial scale 0 lets the WebView choose its default scale.
		webView.setInitialScale(0);
		drawWatermark();
	    if (savedInstanceState != null) { //recreating
	    	// On recreation the saved "Pos" overrides the intent position, so the lesson reached
	    	// is kept.
	    	lessonIndex = savedInstanceState.getInt("Pos");
		}

		loadPreferences();
    	// startScore is read after any restore, so advanceLesson filters by the score of the
    	// lesson actually shown.
    	startScore = main.items.get(lessonIndex).getScore();
    	
		// PARTIAL_WAKE_LOCK keeps the CPU running during playback; it requires the WAKE_LOCK
		// permission.
		player.setWakeMode(appContext, PowerManager.PARTIAL_WAKE_LOCK);
		player.setLooping(false); 		
		// These listeners carry playback on: SpeedPreparedListener runs once prepareAsync
		// finishes, PlaybackCompletionListener when the audio ends.
		player.setOnCompletionListener(new PlaybackCompletionListener(this));
		player.setOnErrorListener(new PlaybackErrorListener(this));
		player.setOnPreparedListener(new SpeedPreparedListener(this));
		
		previewPlayer.setLooping(false); 		
		previewPlayer.setOnPreparedListener(new PlaybackPreparedListener(this));
		previewPlayer.setOnCompletionListener(new PlaybackStopCompletionListener(this));
		
        ((ImageView)findViewById(R.id.helpBtn)).setOnClickListener(
                new PauseHelpClickListener(this));
        

        playButton = (ImageView)findViewById(R.id.playBtn);
        playButton.setOnClickListener(new PlayClickListener(this));
        playButton.setOnLongClickListener(new VoiceLongClickListener(this));
        
        recordButton = (ImageView)findViewById(R.id.recBtn);
        recordButton.setOnClickListener(new RecordClickListener(this));
        
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){ // block screenshots and screen recording
	    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
	    						WindowManager.LayoutParams.FLAG_SECURE);
	    }
	  	
	  	try { // Wi-Fi P2P broadcast receiver
	  		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				wifiIntentFilter = new IntentFilter(); 
				//  Indicates a change in the Wi-Fi P2P status.
				wifiIntentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
				// Indicates a change in the list of available peers.
				wifiIntentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
				// Indicates the state of Wi-Fi P2P connectivity has changed.
				wifiIntentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
				// Indicates this device's details have changed.
				wifiIntentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);				
				p2pManager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
				p2pChannel = p2pManager.initialize(this, getMainLooper(), null);
				p2pReceiver = new WiFiDirectBroadcastReceiver(p2pManager, p2pChannel, this);
			}
		} catch (Exception e) {
			// On failure only a debug line is logged, and p2pReceiver stays null, which onPause
			// checks.
			Log.d("wifiP2p", "Error");
		}
	  	
	}
	
    /*
     * Creates the options menu
     */
 	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// The third argument is the display order, so zoom out (2) comes before zoom in (3) though
    	// it is added later; setup is the only item shown as an action just when there is room.
    	MenuItem pauseItem = menu.add(0, menuPauseId, 0, R.string.pause).setIcon(R.drawable.ic_pause);
    	MenuItem playItem = menu.add(0, menuPlayId, 1, R.string.play).setIcon(R.drawable.ic_play);
    	MenuItem zoomInItem = menu.add(0, menuZoomInId, 3, R.string.zoomin).setIcon(R.drawable.ic_zoomin);
    	MenuItem zoomOutItem = menu.add(0, menuZoomOutId, 2, R.string.zoomout).setIcon(R.drawable.ic_zoomout); 	
    	MenuItem speedItem = menu.add(0, menuSpeedId, 4, R.string.speed).setIcon(R.drawable.ic_speed);
    	MenuItem setupItem = menu.add(0, menuSetupId, 5, R.string.setup).setIcon(R.drawable.ic_preferences);
    	pauseItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);  
    	speedItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT); 
    	playItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT); 
    	setupItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    	zoomInItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    	zoomOutItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// webScale is static, so the zoom factor outlives this activity.
		webScale = webView.getScale();
		
		// Persist the current text zoom level keyed by course
		int currentZoom = webView.getSettings().getTextZoom();
		// Written only when changed from the value loaded at start, under "<courseId>:TextZoom",
		// so each course keeps its own zoom.
		if (savedTextZoom != currentZoom) {
			SharedPreferences.Editor editor =
					getSharedPreferences("tellerexPrefs", MODE_PRIVATE).edit();
			editor.putInt(courseId + ":TextZoom", currentZoom);
			editor.commit();
		}
	
		// Runnables posted through handler, such as the delayed ReloadRecordingRunnable, are
		// dropped before the players below are released.
		handler.removeCallbacksAndMessages(null);
		if (player !=null) {
			player.release();
			player = null;
		}
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		if (audioManager !=null) audioManager=null;
		if (previewPlayer !=null) {
			if (previewPlayer.isPlaying()) previewPlayer.stop();
			previewPlayer.release();
			previewPlayer=null;
		}
		if (recordTimer != null) {
			recordTimer.cancel();
			recordTimer=null;
		}
	}
	
    /*
     * Handles menu button clicks
     */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    	// If nothing is playing, suppressPlay stays true so the next preparePlayback is skipped;
    	// if playing, the player is paused and nothing is suppressed.
    	case menuPauseId:
    		suppressPlay = true;
    		if (player.isPlaying()) {
    			player.pause();
    			suppressPlay = false;
    		}
    		return true;
    		
    	case menuSetupId:
    		// Playback is stopped and reset before settings open; onActivityResult reloads the
    		// settings on return.
    		player.stop();
    		player.reset();
    		startActivityForResult(new Intent(this, pref.class), 0);
    		return true;
    		
    	case menuPlayId:
    		if (!player.isPlaying())
    			player.start();
    		return true; 
    		
    	case menuSpeedId:
    		// The speed bar is offered only while playing; otherwise a help toast is shown.
    		if (player.isPlaying() == false) {
    			Toast.makeText(appContext, R.string.helptxt2, Toast.LENGTH_LONG).show();
    			return true;
    		}
    		final Dialog dl = new Dialog(new ContextThemeWrapper(appContext, R.style.tellerexDialogTheme));
    		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		View layout = inflater.inflate(R.layout.speedbar,	(ViewGroup) findViewById(R.id.sroot));
    		dl.setContentView(layout);
    		dl.setCancelable(true);
    		
    		dl.setCanceledOnTouchOutside(true);
    		Window dlwin = dl.getWindow();
            WindowManager.LayoutParams wlp = dlwin.getAttributes();
            // In landscape the dialog sits top right, moved down by 15% of the screen; in portrait
            // it sits bottom right.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            	dlwin.setGravity(Gravity.TOP|Gravity.RIGHT);
            	wlp.verticalMargin=0.15f;
            }
            else {
            	dlwin.setGravity(Gravity.BOTTOM|Gravity.RIGHT);
            }
            
            wlp.alpha=0.7f; 
            wlp.dimAmount = .1f;
    		
    		// Progress 0..18 maps to speed 0.6..2.4 in 0.1 steps
    		SeekBar seek = (SeekBar) layout.findViewById(R.id.speed_sb);
    		// Example: playbackSpeed 1.0 gives progress round(0.4 / 0.1) = 4; a speed below 0.6
    		// gives a negative value, which the SeekBar clamps to 0.
    		seek.setMax(18); seek.setProgress(Math.round((playbackSpeed-0.6f)/0.1f));
    		dl.setTitle(getResources().getString(R.string.speedlistTitle)+": "+String.valueOf(playbackSpeed));
    		seek.setOnSeekBarChangeListener(new SpeedSeekBarListener(this, dl));
    		dl.create();
    		dl.show();
            return true;   
            
    	case menuZoomInId:
    		// Text zoom moves 10 percent per tap, with no limit here; onDestroy saves the result
    		// for the course.
    		webView.getSettings().setTextZoom(
    				webView.getSettings().getTextZoom() + 10);
    		return true;

    	case menuZoomOutId:
    		webView.getSettings().setTextZoom(
    				webView.getSettings().getTextZoom() - 10);
    		return true;
                		
    	}
    	return true;
	}
		
	@Override
	protected void onPause() {
		super.onPause();	
		main.curPosition = lessonIndex;
		// The receiver is registered only on Ice Cream Sandwich and later, and stays null if its
		// setup failed in onCreate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && p2pReceiver != null)
			unregisterReceiver(p2pReceiver);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}	    
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			registerReceiver(p2pReceiver, wifiIntentFilter);
		
		// Starts with the message used when DeviceUtils.hasExternalDisplay returns true; each
		// branch below swaps in the message for the check it reaches.
		int stringId = R.string.morethanonedisplay;
   	 	boolean debugging=false, castrunning=false;
    
	    if (!DeviceUtils.hasExternalDisplay(appContext)) { // refuse to run with more than one display
		 	stringId = R.string.nocast;		
			ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
				// A running service whose class name contains "castremotemirror" makes the nocast
				// dialog appear below.
				if (service.service.getClassName().toLowerCase().indexOf("castremotemirror")>=0)  {
					castrunning = true;
					break;
				 }
			}
			if (!castrunning) {
				stringId= R.string.nodebug;			
				Debug.isDebuggerConnected();
			    // ADB_ENABLED is 1 when USB debugging is on; then the nodebug dialog is shown, and
			    // in either case onResume returns here.
			    int debugger = Settings.Global.getInt(appContext.getContentResolver(),Settings.Global.ADB_ENABLED,0);
			    if (debugger == 1) 
			    	debugging = true;
			    
				if (debugging) showErrorDialog(stringId);
				return;
			}
 	 	}		
		// Reached when DeviceUtils.hasExternalDisplay returns true or a cast service was found.
		showErrorDialog(stringId);		   
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
        // Saved under "Pos", the key onCreate reads back on recreation.
        savedInstanceState.putInt("Pos", lessonIndex);
        webScale = webView.getScale();
	}
	@Override
	protected void onStart() {
		super.onStart();     	

		// A player already playing is left alone; otherwise playLesson runs, whose preparePlayback
		// resets the player and loads the audio from the start.
		if (wusjpmain.isDrmValid() && wusjpmain.drmActive) {
			if (!player.isPlaying()) {
				playLesson();
			} 
		} else { 
			// Without valid, active DRM the lesson is replaced by the drmExpire message and
			// nothing plays.
			showHtmlMessage(getString(R.string.drmExpire)); 
		}

	}
	@Override
	protected void onStop() {
		super.onStop();
	}

}
