/*
 * A list screen that shows a course's flash cards, read from a transformed "tellerex"/"mp3" file
 * or from app assets, into the shared static items list. onCreate reads the course from the intent
 * extras, restores position and colours from shared preferences, and starts a background thread
 * while a progress dialog is shown. Loading adds cards, then applies saved scores (".ski") and
 * recorded flags (".rec"), then posts uiRefresher to the UI thread. The menu opens colour pickers
 * whose result onColorSelected stores by colorIndex. It also offers search, help, setup and
 * progress reset. onDestroy writes position, colours, scores and flags back.
 */
package com.tellerex.flashcard2;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Map;

public class main extends ListActivity implements ColorSelectCallback {

	/**
	 * Menu item ids, also the case labels in onOptionsItemSelected, so each must stay distinct.
	 */
	private final int menuJpnColorId = 0;
	private final int menuJcnColorId = 1;
	private final int menuChnColorId = 2;
	private final int menuSetupId = 3;
	private final int menuHelpId = 4;
	private final int menuClearId = 5;
	private final int menuSearchId = 6;
	
	/**
	 * Static so that the listeners, the adapter and the loader threads all read and write the same
	 * card list; onCreate and each non-async load replace it with a new list.
	 */
	static public ArrayList<FlashCard> items = null;

	public static int curPosition = 0;
	/**
	 * Static display settings; the three colours are "#rrggbb" strings, read per mp3FilePath in
	 * onCreate and written back in onDestroy.
	 */
	public static String fontName="MS Mincho";
	public static String jpnColor = "#006e00";
	public static String jcnColor = "#0040c8";
	public static String chnColor = "#006e00";
	
	/**
	 * Static, so the search text and the next index to search from outlive a rebuild of the views;
	 * initViews puts the text back into the input.
	 */
	static String searchText;
	static int searchPosition;

	CardRowAdapter adapter;
	
	private Runnable backgroundTask;
	Runnable uiRefresher;

	String menuName;
	String mp3FilePath;
	String playMode;
	String courseId;
	
	ProgressDialog progressDialog = null;
	private LinearLayout searchLayout;
	ListView listView;
	EditText searchInput;

	Context context;

	/**
	 * Overwritten in onCreate with four colours from the resources.
	 */
	public int[] colors = { 0,1,2,3};

	/**
	 * Which of the first three columns of the first card are blank, and how many, worked out in
	 * loadList.
	 */
	boolean[] blankColumns = new boolean[3];
	int blankCount=0;

	/**
	 * 0, 1 or 2 for the Japanese, Chinese or jcn colour being edited; set before a picker opens
	 * and read in onColorSelected.
	 */
	private int colorIndex=0;
	boolean skipSave = false;
	
	public main() {
		// Built here so it exists before any load, which posts it to the UI thread.
		uiRefresher = new PopulateCoursesRunnable(this);
	}

	/**
	 * Inflates the layout and wires the list and search listeners. It can run again on a
	 * configuration change, so it restores the search text from the static field.
	 */
	private void initViews() {
		setContentView(R.layout.main);
		listView = getListView();
		listView.setOnItemClickListener(new CourseItemClickListener(
				this));
		listView.setDivider(null);
		listView.setDividerHeight(0);
		searchLayout = (LinearLayout)findViewById(R.id.searchL);
		searchInput = (EditText) findViewById(R.id.item_name);
		ImageView searchBtn = (ImageView)findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(new SearchClickListener(this));
		if (searchText != null){
			searchInput.setText(searchText);
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		initViews();
	}

	// loads a single course list and refreshes the list view
	static void loadCourse(main activity, String assetFolderName, String fileName) {
		activity.loadList(assetFolderName, fileName, false);
	}

	/**
	 * With async false the list is replaced, then scores and records are loaded and the UI
	 * refreshed. With async true cards are appended and only records are applied, leaving the
	 * refresh to the caller. A missing file refreshes the UI in sync mode without touching items.
	 * Any exception is logged and the reader closed, and the sync refresh still runs.
	 */
	final void loadList(String assetFolderName, String fileName, boolean async) {

		BufferedReader reader = null;
		try {
			fileName = assetFolderName+fileName;
			File f = new File(fileName);
			if (!f.exists()) {
				if (!async)
					runOnUiThread(uiRefresher);
				return;
			}
			if (!async) items = new ArrayList<FlashCard>();
			// Index of this file's first card, so saved record flags map onto this file's cards
			// only. Example: 40 cards already loaded means record 0 goes to items[40].
			int first = items.size();
			// Only "tellerex" and "mp3" files go through the byte decoder. Any other name is opened
			// from the app assets.
			String ext = fileName.substring(fileName.lastIndexOf('.')+1);
			if (ext.equals("tellerex") || ext.equals("mp3")) {
				byte[] contents = readDecodedFile(fileName);
				ByteArrayInputStream bais = new ByteArrayInputStream(contents);
				reader = new BufferedReader(new InputStreamReader(bais, "UTF8"));
			}
			else {
				AssetManager am = getResources().getAssets();
				reader = new BufferedReader(new InputStreamReader(am.open(fileName)));
			}
			
			String line;
			boolean firstLine = true;
			while ((line = reader.readLine()) != null) {
				// Any line containing "OPTIONS" is ignored, wherever the word appears.
				if (line.indexOf("OPTIONS") != -1)
					continue;
				// Each card needs four "@@"-separated columns: word, reading, meaning and audio path.
				// A shorter line, such as a trailing blank one, is skipped.
				String[] cols = line.split("@@");
				if (cols.length < 4)
					continue;

				// Backslashes become the platform separator and ".MP3" becomes ".mp3". With
				// separator "/", column "sub\\clip.MP3" gives assetFolderName+"sub/clip.mp3".
				String mp3 = assetFolderName+cols[3].replace("\\", File.separator).replace(".MP3",".mp3");
				FlashCard fc = new FlashCard(cols[0], cols[1], cols[2], mp3);
				items.add(fc);
				
				// Runs on the first accepted card only. The ideographic space U+3000 and U+FEFF
				// count as blank, so a column holding just those is marked empty.
				if (firstLine) {
					blankCount=0;
					for (int i=0; i<3; i++) {
						if (cols[i].replace('\u3000',' ').replace('\uFEFF',' ').trim().equals("")) {
							blankColumns[i]=true;
							blankCount++;
						}
						else
							blankColumns[i]=false;
					}
					firstLine = false;
				}
			}
			reader.close();
			
			if (!async) loadProgress();
			// Records are also applied in async mode, keyed by the current menuName and
			// mp3FilePath, to this file's cards.
			loadRecords(first);
		} catch (Exception e) {
			Log.e("BACKGROUND_PROC", e.getMessage());
			try {
				if (reader != null) reader.close();
			} catch (IOException ignored) {
			}
		} 

		if (!async)
			runOnUiThread(uiRefresher);
	}

	/**
	 * Upper-case hex MD5 of the string's default-charset bytes, used to name the per-course save
	 * files. Each byte gives two digits: 0x3C gives "3C". A negative byte such as -1 is masked to
	 * 0xF0 and 0x0F, giving "FF".
	 */
	private static String md5(String in) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(in.getBytes());
			byte[] a = digest.digest();
			if (a == null)
				return null;
			StringBuilder sb = new StringBuilder(a.length << 1);
			for (byte b : a) {
				sb.append("0123456789ABCDEF".charAt((b & 0xf0) >> 4));
				sb.append("0123456789ABCDEF".charAt(b & 0x0f));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "err";
		}
	}

	private void loadProgress() {
		try {
			if (items!=null && items.size()>0) {
				// A missing file throws an IOException, which is caught, so cards keep their
				// starting scores. Scores apply from index 0 and stop at the shorter of the saved
				// array and the list.
				FileInputStream fis = openFileInput(md5(mp3FilePath+menuName)+".ski");
				ObjectInputStream ois = new ObjectInputStream(fis);
				int[] tmp = (int[])ois.readObject();
				ois.close();
				for (int i=0; i<tmp.length && i<items.size(); i++) {
					items.get(i).setScore(tmp[i]);
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// loads the lists of all courses into one combined list
	static void loadAllCourses(main activity) {
		items = new ArrayList<FlashCard>();
		int size = MainMenu.courses.size();
		for (int i=0; i<size; i++) {
			Map<?, ?> map = (Map<?, ?>) MainMenu.courses.get(i);
			activity.menuName = (String) map.get("wname");
			activity.mp3FilePath = (String) map.get("path");
			activity.loadList(activity.mp3FilePath+File.separator+"tellerex_x100"+File.separator, activity.menuName, true);
		}
		activity.runOnUiThread(activity.uiRefresher);
	}

	private void loadRecords(int first) {
		try {
			if (items!=null && items.size()>0) {
				// Same name scheme as the ".ski" scores file, holding one boolean per card.
				FileInputStream fis = openFileInput(md5(mp3FilePath+menuName)+".rec");
				ObjectInputStream ois = new ObjectInputStream(fis);
				boolean[] tmp = (boolean[])ois.readObject();
				ois.close();
				for (int i=0; i<tmp.length && first+i<items.size(); i++) {
					items.get(first+i).setRecorded(tmp[i]);
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns the bytes after a 128-byte header, in reverse order, each XORed with 0xff. Example:
	 * a 132-byte file yields 4 bytes, the first taken from byte 131. Any exception is logged and
	 * null is returned.
	 */
	private static byte[] readDecodedFile(String fileName) {
		try {
			InputStream is = new FileInputStream(fileName);
			int len = is.available();
			byte[] buf = new byte[len];
			is.read(buf);
			is.close();

			// skip the 128-byte header
			byte[] buf2 = new byte[len-128];
			byte[] buf3 = new byte[len-128];
			System.arraycopy(buf, 128, buf2, 0, len-128);
			
			// reverse
			for (int i=0; i<buf2.length; i++) buf3[i] = buf2[buf2.length-i-1];
			// flip
			for (int i=0; i<buf3.length; i++) buf3[i] = (byte) (buf3[i] ^ 0xff);
			return buf3;

		} catch (Exception e) {
			Log.e("tellerex",e.getMessage());
			return null;
		}
	}
	
	/**
	 * Acts only when a saved scores file exists. It deletes the file, zeroes every score, redraws
	 * the list and shows "OK".
	 */
	private void resetProgress() {
		
		if (items!=null && items.size()>0) {
			String progressFileName = md5(mp3FilePath+menuName)+".ski";
			File f = context.getFileStreamPath(progressFileName);
			if (f!=null && f.exists()) {
				f.delete();
				for (int i=0; i<items.size(); i++) {
					items.get(i).setScore(0);
				}
				adapter.notifyDataSetChanged();
				Toast.makeText(context, "OK", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void saveProgress() {
		try {
			if (items!=null && items.size()>0) {
				// MODE_PRIVATE replaces any earlier file, so it holds the current scores of every
				// card in list order.
				FileOutputStream fos = openFileOutput(md5(mp3FilePath+menuName)+".ski", Context.MODE_PRIVATE);
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				int[] a = new int[items.size()];
				for (int i=0; i<items.size(); i++) a[i]=items.get(i).getScore();
				oos.writeObject(a);
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// jumps to the next card containing the search text, starting at the last match
	static void searchNext(main activity) {
		if (searchText != null) {
			int pos = searchPosition;
			while (pos < items.size()) {
				FlashCard card = items.get(pos);
				if (!card.getFrontLabel().contains(searchText) && !card.getTitleLabel().contains(searchText)
						&& !card.getBackLabel().contains(searchText)) {
					pos++;
					continue;
				}
				searchPosition = pos;
				curPosition = pos;
				activity.listView.smoothScrollToPosition(searchPosition);
				activity.listView.setSelection(searchPosition);
				if (++searchPosition >= items.size()) {
					Toast.makeText(activity.context, "No more!", Toast.LENGTH_LONG).show();
					searchPosition = 0;
				}
				return;
			}
			// No match from the start index to the end: the next call starts again from the top.
			Toast.makeText(activity.context, "No more found from last position!", Toast.LENGTH_LONG).show();
			searchPosition = 0;
		}
	}

	private void saveRecords() {
		try {
			if (items!=null && items.size()>0) {
				FileOutputStream fos = openFileOutput(md5(mp3FilePath+menuName)+".rec", Context.MODE_PRIVATE);
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				boolean[] a = new boolean[items.size()];
				for (int i=0; i<items.size(); i++) a[i]=items.get(i).isRecorded();
				oos.writeObject(a);
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();

		// context is set after initViews but before any menu, search or reset code reads it.
		context = this;

		// The list and adapter exist before the loader thread starts, so the adapter is bound from
		// the outset.
		items = new ArrayList<FlashCard>();
		adapter = new CardRowAdapter(this, this, items);
		setListAdapter(adapter);

		setTitle(R.string.title2);

		colors[0] = getResources().getColor(R.color.lightblue);
		colors[1] = getResources().getColor(R.color.pink2);
		colors[2] = getResources().getColor(R.color.white);
		colors[3] = getResources().getColor(R.color.darkgreen);

		// get parameters
		Bundle extras = getIntent().getExtras();

		menuName = extras.getString("menuTellerex");
		mp3FilePath = extras.getString("mp3FilePath");
		playMode = extras.getString("PlayMode");
		courseId = extras.getString("CourseID");
		
		SharedPreferences pref = getSharedPreferences("tellerexPrefs",
				Context.MODE_PRIVATE);
		// The last position is stored per menu name, while colours are stored per mp3FilePath, so
		// courses sharing a path share colours.
		curPosition = pref.getInt(menuName+":curPos", 0);
		
		jpnColor = pref.getString(mp3FilePath+":jpnColor", jpnColor);
		jcnColor = pref.getString(mp3FilePath+":jcnColor", jcnColor);
		chnColor = pref.getString(mp3FilePath+":chnColor", chnColor);

		backgroundTask = new LoadCoursesTask(this);
		// Loading runs off the UI thread while the indeterminate progress dialog is shown.
		Thread thread = new Thread(null, backgroundTask, "MagentoBackground");
		thread.start();

		progressDialog = ProgressDialog.show(this,
				getString(R.string.waitMsg),
				getString(R.string.retrievingData), true);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		final MenuItem menuJpnColor = menu.add(0, menuJpnColorId, 0, R.string.jpncolor);
		final MenuItem menuJcnColor = menu.add(0, menuJcnColorId, 1, R.string.jcncolor);
		final MenuItem menuChnColor = menu.add(0, menuChnColorId, 2, R.string.chncolor);
		final MenuItem menuSetup = menu.add(0, menuSetupId, 3, R.string.setup).setIcon(R.drawable.ic_preferences);
		final MenuItem menuHelp = menu.add(0, menuHelpId, 4, R.string.help).setIcon(R.drawable.ic_help);
		final MenuItem menuClear = menu.add(0, menuClearId, 5, R.string.clear)
				.setIcon(R.drawable.ic_clear);
		final MenuItem menuSearch = menu.add(0, menuSearchId, 6, R.string.search)
				.setIcon(R.drawable.ic_menu_search);
		
		// On newer platforms search stays in the action bar; setup and clear appear there when
		// room allows.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			menuSearch.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			menuJpnColor.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
			menuJcnColor.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
			menuChnColor.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
			menuHelp.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
			menuSetup.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			menuClear.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
		
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// commit writes the preferences synchronously, before the scores and records files are
		// written.
		SharedPreferences pref = context.getSharedPreferences("tellerexPrefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(menuName+":curPos",curPosition);
		
		edit.putString(mp3FilePath+":jpnColor",jpnColor);
		edit.putString(mp3FilePath+":jcnColor",jcnColor);
		edit.putString(mp3FilePath+":chnColor",chnColor);
		edit.commit();

		// In play-all mode (skipSave) the combined list is not saved under the last section's name.
		if (!skipSave) saveProgress();
		if (!skipSave) saveRecords();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		ColorPickerDialog dialog;

		switch (item.getItemId()) {
		case menuJpnColorId:
			// The colour menus map to colorIndex as jpn 0, jcn 2 and chn 1, which matches the
			// branches in onColorSelected.
			colorIndex=0;
			dialog = new ColorPickerDialog(this, this, Color.parseColor(jpnColor));
			dialog.show();
			return true;
		case menuJcnColorId:
			colorIndex=2;
			dialog = new ColorPickerDialog(this, this, Color.parseColor(jcnColor));
			dialog.show();
			return true;
		case menuChnColorId:
			colorIndex=1;
			dialog = new ColorPickerDialog(this, this, Color.parseColor(chnColor));
			dialog.show();
			return true;

		case menuSetupId:
			Intent intent = new Intent(main.this, pref.class);
			startActivity(intent);
			return true;
		case menuHelpId:
			AlertDialog.Builder adb = new AlertDialog.Builder(context);
			adb.setTitle(R.string.colorhelptitle);
			adb.setMessage(R.string.colorhelp);
			adb.setIcon(R.drawable.tellerex);
			adb.setPositiveButton(android.R.string.ok, new NoOpClickListener(this));
			adb.setCancelable(true);
			adb.create().show();
			return true;
		case menuClearId:
			resetProgress();
			return true;
		case menuSearchId:
			// Opening the search bar resets searchPosition, so the next search starts from the
			// first card.
			if (searchLayout.getVisibility()==View.INVISIBLE) {
				searchPosition=0;
				searchLayout.setVisibility(View.VISIBLE);	
			}
			else searchLayout.setVisibility(View.INVISIBLE);
			return true;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without the DRM flag on wusjpmain, a message is shown and the activity finishes.
		if (!wusjpmain.drmActive) {
			wusjpmain.showMessage(R.string.checkDrm);
			finish();
		}
		// Restores the saved or last-searched card as the selected row.
		getListView().setSelection(curPosition);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Redraws rows from the shared static list, which other code can change while this
		// activity is stopped.
		adapter.notifyDataSetChanged();
	};

	@Override
	public final void onColorSelected(int color) {

		// toHexString gives "aarrggbb" for an opaque colour. Dropping two characters leaves
		// "#rrggbb": 0xFF336699 becomes "#336699".
		String hc = "#"+Integer.toHexString(color).substring(2);

		if (colorIndex==0) 
			jpnColor=hc;
		else if (colorIndex==1)
			chnColor=hc;
		else 
			jcnColor=hc;
	}
	
}
