/*
 * Shows the downloaded courses as a grid of covers and opens the menu screen of the chosen course.
 * onCreate makes sure the shared cos folder has a .nomedia file, turns each entry of
 * wusjpmain.allCourses that has children into a BookItem, and sizes the grid from the screen
 * width. openMainMenu finds the course menu file and starts MainMenu with it. The options menu
 * empties the shared course list and then shows a dialog.
 */
package com.tellerex.flashcard2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class GridAll extends Activity {
	List items = new ArrayList();
	private final int columnWidthDp = 300;
	private int[] colorPair = { 1, 2 };
	private Context context;
    private ProgressDialog progressDialog = null;
    private final int rowFlag = 1;

	/** Opens the course menu, preferring the .mp3 menu file over the .tellerex one. */
	static void openMainMenu(GridAll activity, String mp3FilePath, String courseId) {
		Intent intent = new Intent();
		String extension = ".mp3";
		// The .mp3 name is tried first and the .tellerex name only when it is absent; the chosen
		// extension is kept so the extra names the file that exists.
		File file = new File(mp3FilePath + "/tellerex_x100/s14/t3eyi0m2.mp3");
		if (!file.exists()) {
			extension = ".tellerex";
			file = new File(mp3FilePath + "/tellerex_x100/s14/t3eyi0m2.tellerex");
		}
		if (file.exists()) {
			// MainMenu gets the menu path relative to mp3FilePath, the base path itself, and the
			// course id under the key "wsjk"; it joins the first two to read the file.
			intent.putExtra("menuTellerex", "/tellerex_x100/s14/t3eyi0m2" + extension);
			intent.putExtra("mp3FilePath", mp3FilePath);
			intent.putExtra("wsjk", courseId);
			intent.setClass(activity.getBaseContext(), MainMenu.class);
			activity.startActivity(intent);
			return;
		}
		// When neither file exists the user only sees a toast and stays on this screen.
		Toast.makeText(activity, R.string.file_not_founds, Toast.LENGTH_LONG).show();
	}
    
	/**
	 * Creates an empty file: the writer writes nothing, so opening and closing the stream leaves
	 * zero bytes. Any I/O failure is printed and ignored, so onCreate goes on regardless.
	 */
	private static void setNoMedia(final String path) {
		try {
			File file = new File(path);
			file.createNewFile();
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			OutputStreamWriter writer = new OutputStreamWriter(fileOutputStream);
			writer.close();
			fileOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        context = this;
        items = new ArrayList();
        
		String tellerex_data = DeviceUtils.getVolumePath() + java.io.File.separator + "tellerex_data" + java.io.File.separator;
		String tellerex_cos = tellerex_data + "cos" + java.io.File.separator;
		
		File file = new  File(tellerex_cos + ".nomedia");
		if(file.exists()== false) {
			setNoMedia(tellerex_cos + ".nomedia");
		}
		
		ArrayList<DownloadItem> zipFileList = wusjpmain.allCourses;
		for(DownloadItem mItem: zipFileList) {
			if(mItem.hasChildren) {
			    // Each BookItem gets the label, the course name, the course folder under cos and
			    // the item's path, in that order.
			    items.add(new BookItem(mItem.label,mItem.name,tellerex_cos + mItem.name, mItem.path));
			}
		}

        setContentView(R.layout.main_grid);
        GridView outputList = (GridView) findViewById(R.id.gridview);
        final float scale = context.getResources().getDisplayMetrics().density;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // Converts pixels to dp so the column count does not depend on density; e.g. 1080 px at
        // density 3 is 360 dp, giving 360/300 = 1 column, while 2560 px at density 2 is 1280 dp,
        // giving 4 columns.
        screenWidth = (int)(screenWidth/scale);
        outputList.setNumColumns(screenWidth/columnWidthDp);
        outputList.setAdapter(new CoverGridAdapter(this,items));
        
        outputList.setOnItemClickListener(new GridItemClickListener(this));
        setTitle(R.string.title1);
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	menu.add(0, 1, 1, R.string.refreshCos).setIcon(R.drawable.ic_list);
        return true;
    }
	   
	   //相应菜单选项的方法
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        case 1:
        	// The shared course list is emptied at once, before the dialog appears; the dialog
        	// cannot be cancelled and offers only OK, which GridFinishClickListener handles.
        	wusjpmain.allCourses.clear();
            new AlertDialog.Builder(this)
			.setTitle(R.string.refreshCos)
			.setMessage(R.string.refreshCosDes)
			.setIcon(R.drawable.icon)
			.setPositiveButton(android.R.string.ok, new GridFinishClickListener(this))
			.setCancelable(false).create().show();
            break;
        default:
            break;
        }
		return true;
	}
}
