/*
 * Lists the downloaded courses in a ListView and opens the menu screen of the chosen course, in
 * the same way as the grid screen. onCreate makes sure the cos folder has a .nomedia file and
 * builds one map per course in wusjpmain.allCourses that has children, with the keys cname, path,
 * cid and pic. CoverListAdapter shows each map by its cname. ListRefreshRunnable rebuilds the same
 * maps from the shared list and swaps in a new adapter on the UI thread. The options menu empties
 * the shared list and shows a dialog handled by FinishClickListener.
 */
package com.tellerex.flashcard2;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListAll extends ListActivity {
	private List items;
	private final int flagValue = 1;
	Context context;
    /**
     * Built during field initialization, so it refers to this activity; a rebuild reads
     * wusjpmain.allCourses as it stands when run is called.
     */
    private Runnable refreshTask = new ListRefreshRunnable(this);
    SimpleAdapter adapter;
    ProgressDialog progressDialog = null;
    int[] colors = new int[] {1, 2 };

	/** Opens the course menu, preferring the .mp3 menu file over the .tellerex one. */
	static void openMainMenu(ListAll activity, String mp3FilePath, String courseId) {
		Intent intent = new Intent();
		String extension = ".mp3";
		// Same lookup as in GridAll: the .mp3 menu first, then the .tellerex one, with MainMenu
		// getting the relative path, the base path and the course id as "wsjk".
		File file = new File(mp3FilePath + "/tellerex_x100/s14/t3eyi0m2.mp3");
		if (!file.exists()) {
			extension = ".tellerex";
			file = new File(mp3FilePath + "/tellerex_x100/s14/t3eyi0m2.tellerex");
		}
		if (file.exists()) {
			intent.putExtra("menuTellerex", "/tellerex_x100/s14/t3eyi0m2" + extension);
			intent.putExtra("mp3FilePath", mp3FilePath);
			intent.putExtra("wsjk", courseId);
			intent.setClass(activity.getBaseContext(), MainMenu.class);
			activity.startActivity(intent);
			return;
		}
		Toast.makeText(activity, R.string.file_not_founds, Toast.LENGTH_LONG).show();
	}
    
	/**
	 * Leaves an empty file at path; failures are printed and ignored, so onCreate goes on even if
	 * the folder is missing.
	 */
	private static void createNoMediaFile(final String path) {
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
	protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Both entries are overwritten with resource colors before the adapter, which is given
        // this activity, is built.
        colors[0] = getResources().getColor(R.color.lightblue); 
        colors[1] = getResources().getColor(R.color.pink2);
        
        context = this;
        
        List localItems  = new ArrayList();

		String tellerex_data = DeviceUtils.getVolumePath() + java.io.File.separator + "tellerex_data" + java.io.File.separator;
		String tellerex_cos = tellerex_data + "cos" + java.io.File.separator;
		
		File file = new  File(tellerex_cos + ".nomedia");
		if(file.exists()== false) {
			createNoMediaFile(tellerex_cos + ".nomedia");
		}
		
		ArrayList<DownloadItem> zipFileList = wusjpmain.allCourses;
		for(DownloadItem mItem: zipFileList) {
			if(mItem.hasChildren) {
		        Map temp = new HashMap();
	            temp.put("cname",mItem.label);
	            // "path" is the course folder under cos, while "cid" keeps the bare course name
	            // and "pic" the item's own path.
	            temp.put("path", tellerex_cos + mItem.name);
	            temp.put("cid",mItem.name);
	            temp.put("pic",mItem.path);
			    localItems.add(temp);
			}
		}

        items = localItems;
        // Only "cname" is bound to the className view; the other keys still travel in each row's
        // map.
        adapter = new CoverListAdapter(
                this, this, items,
                new String[] { "cname" },
                new int[] { R.id.className }
        );
                
        setListAdapter(adapter);
        getListView().setTextFilterEnabled(false);
        ListView listView = getListView();
        listView.setOnItemClickListener(new ListItemClickListener(this,listView));
        listView.setDivider(null);
        listView.setDividerHeight(2);
        listView.setBackgroundResource(R.color.backg);
        setTitle(R.string.title1);
    }

	/**
	 * An inner class, so items, adapter and setListAdapter here act on the enclosing activity, the
	 * same one passed as owner when refreshTask is built.
	 */
	private class ListRefreshRunnable implements Runnable {
	    final ListAll owner;

	    ListRefreshRunnable(ListAll activity) {
	        owner = activity;
	    }
		public void run() {
			// The list is built on whatever thread calls run; only the adapter swap is posted to
			// the UI thread, because views must be changed there.
			List localItems  = new ArrayList();
			ArrayList<DownloadItem> zipFileList = wusjpmain.allCourses;
			String tellerex_data = DeviceUtils.getVolumePath() + java.io.File.separator + "tellerex_data" + java.io.File.separator;
			String tellerex_cos = tellerex_data + "cos" + java.io.File.separator;
			
			for(DownloadItem mItem: zipFileList) {
				if(mItem.hasChildren) {
			        Map temp = new HashMap();
		            temp.put("cname",mItem.label);
		            temp.put("path", tellerex_cos + mItem.name);
		            temp.put("cid",mItem.name);
		            temp.put("pic",mItem.path);
				    localItems.add(temp);
				}
			}
			// items is replaced by a new list rather than edited in place, so the adapter already
			// on screen keeps its old list until the new adapter is set.
			items = localItems;
	        owner.runOnUiThread(new Runnable()
	        {
			        public void run()
			        {
			            adapter = new CoverListAdapter(
			                    owner, owner, items,
			                    new String[] { "cname" },
			                    new int[] { R.id.className }
			            );
			            setListAdapter(adapter);
			        }						
		    });				
		}			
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
        	// As in GridAll, the shared list is cleared before the user sees the dialog, which
        	// offers only OK and cannot be cancelled.
        	wusjpmain.allCourses.clear();
            new AlertDialog.Builder(this)
			.setTitle(R.string.refreshCos)
			.setMessage(R.string.refreshCosDes)
			.setIcon(R.drawable.icon)
			.setPositiveButton(android.R.string.ok, new FinishClickListener(this))
			.setCancelable(false).create().show();
            break;
        default:
            break;
        }
	    return true;
	}
}
