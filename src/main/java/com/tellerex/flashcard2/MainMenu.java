/*
 * Shows the section list of one course and starts playback of one section or of the whole course.
 * onCreate takes the menu file, media folder and course id from the intent and reads the file
 * through readDecodedFile. It parses the lines into maps with caption, path and wname, which
 * MenuRowAdapter shows by caption. The result sits in the static courses field, so other code sees
 * the menu loaded last. The menu's ID line must match the course id from the intent; otherwise
 * parsing stops with an error row.
 */
package com.tellerex.flashcard2;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainMenu extends ListActivity {
	public static List courses;
	SimpleAdapter adapter;
    private String menuFile;
    private String mediaDir;
    String courseId;
    ProgressDialog progressDialog = null;
    private final int finished = 1;
    int[] colors = new int[] {0x90B7EAFB, 0x90C7FAFB};
    
    @SuppressWarnings("resource")
	private List loadMenuItems(final String path, final String menuTellerex) {
		List localItems = new ArrayList();
		final String menuFullName = path + menuTellerex;
		try {
			    // Only names ending in tellerex or mp3 are read; any other extension gives an
			    // empty list.
			    String extension = menuFullName.substring(menuFullName.lastIndexOf('.') + 1);
			    if(!(extension.equals("tellerex") || extension.equals("mp3"))) {
			    	return localItems;
			    }
			    byte[] menuBuffer = MainMenu.readDecodedFile(menuFullName);
		    	if (menuBuffer == null) {
		    		return localItems;
		    	}
				ByteArrayInputStream inputStream =new ByteArrayInputStream(menuBuffer);
				final BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream, "UTF8"));
				
				String line;
				// Font size is reset before any OPTIONS line of this file is applied.
				DeviceUtils.resetFontSize();
				while((line = reader.readLine()) != null) {
					if (line.startsWith("<!--OPTIONS:")) {
						DeviceUtils.parseOptions(line);
						continue;
					}
					// The id is everything after the first "ID=" and is compared
					// case-insensitively with courseId, which onCreate must set before calling
					// this method.
					if (line.indexOf("ID=") >= 0) {
						final String cid = line.substring(line.indexOf("ID=") + "ID=".length());
						if (!cid.equalsIgnoreCase(courseId)) {
							new AlertDialog.Builder(this)
							.setTitle(R.string.app_name)
							.setMessage(R.string.file_error)
							.setIcon(R.drawable.icon)
							.setPositiveButton(android.R.string.ok,null)
							.setCancelable(false).create().show();
							// a menu for another course stops the parsing
							localItems.add(createItem(getString(R.string.file_not_found), "errorCourseRecord"));
							break;
						}
					} else 
					if (line.startsWith("SPEED=") || line.startsWith("REPEAT=") || line.isEmpty()){
						;
					} else {
						// Lines are split on "@@": "Title@@dir\\a.mp3" becomes caption Title with
						// wname "dir/a.mp3". Three fields ending in Group or Caption keep the
						// first two. Any other field count, including three fields with another
						// tag, keeps only the caption, with an empty wname.
						String[] items = line.split("@@");
						if (items.length == 3 && items[2].equals("Group"))
							localItems.add(createItem(items[0], items[1]));     
						else if (items.length == 3 && items[2].equals("Caption"))
							localItems.add(createItem(items[0], items[1]));     
						else if (items.length != 2)
							localItems.add(createItem(items[0], ""));
						else
							localItems.add(createItem(items[0], items[1]));
					}
				}

				reader.close();
			} catch (Exception e) {
				Log.d("flashcard", e.getMessage());
		}
		return localItems;
    }

	/** Starts playback of a single section of the current course. */
	static void playSection(MainMenu menu, String menuTellerex, String mp3FilePath) {
		Intent intent = new Intent();
		intent.putExtra("menuTellerex", menuTellerex);
		intent.putExtra("mp3FilePath", mp3FilePath);
		// PlayMode "ONE" plays just the section whose menu path and folder are passed in.
		intent.putExtra("PlayMode", "ONE");
		intent.putExtra("CourseID", menu.courseId);
		intent.setClass(menu.getBaseContext(), main.class);
		menu.startActivity(intent);
	}
	
    /**
     * Skips a 128-byte header, reverses the remaining bytes and inverts each one with XOR 0xff.
     * For example, body bytes 0x10 0x20 become 0x20 0x10 and then 0xDF 0xEF. The size comes from
     * available(). Any failure is logged and gives null, which the caller treats as an empty menu.
     */
    private static byte[] readDecodedFile(final String menuFullName) {
    	byte[] decodedBuffer;
		try {
		   InputStream in = new FileInputStream(menuFullName);
		   int length = in.available();
		   length -= 128; //decoded length
		   byte[] buffer = new byte[length + 128];
		   in.read(buffer);
		   in.close();
		   decodedBuffer = new byte[length];
		   byte[] encodedBuffer = new byte[length];
		   System.arraycopy(buffer, 128, encodedBuffer, 0, encodedBuffer.length);
		   for(int i = 0; i < encodedBuffer.length; i++ ) {
				decodedBuffer[i] = encodedBuffer[encodedBuffer.length-i-1];
		   }
		   for(int i = 0; i < decodedBuffer.length; i++ ) {
				decodedBuffer[i] = (byte)(0xff ^ decodedBuffer[i]);
			}  		    	
		   return decodedBuffer;

		 } catch(Exception ex) { 
			 Log.e("tellerex", ex.getMessage());
			 return null; 
		}
    }
	
    /**
     * Every row carries the media folder as path, and backslashes in the file name become forward
     * slashes.
     */
    private HashMap createItem(final String text, final String itemWname) {
    	HashMap item = new HashMap();
    	item.put("caption", text);
    	String itemWname2 = itemWname.replace('\\', '/');
     	item.put("path", mediaDir);
    	item.put("wname", itemWname2);
    	
    	return item;
    }
    
	private Runnable loadTask = new MenuRefreshTask(this);
	
	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        colors[0] = getResources().getColor(R.color.lightblue); 
        colors[1] = getResources().getColor(R.color.pink2);
        final Bundle extras = getIntent().getExtras();
        // These keys match the ones set by openMainMenu in GridAll and ListAll; courseId is read
        // before loadMenuItems because the ID check needs it.
        menuFile = extras.getString("menuTellerex");
        mediaDir = extras.getString("mp3FilePath");
        courseId = extras.getString("wsjk");
        courses = loadMenuItems(mediaDir,menuFile);
        
        adapter = new MenuRowAdapter(
                this, this, courses,
                new String[] { "caption" },
                new int[] { R.id.className }
        );
        
        setListAdapter(adapter);
        getListView().setTextFilterEnabled(false);
        final ListView listView = getListView();
        listView.setOnItemClickListener(new MenuItemClickListener(this,listView));
        listView.setDivider(null);
        listView.setDividerHeight(2);
        listView.setBackgroundResource(R.color.backg);
        setTitle(R.string.title1);
	}
	
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
    	menu.add(0, 1, 1, R.string.playallsec).setIcon(R.drawable.ic_play);
        return true;
    }
	   
	   //相应菜单选项的方法
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
        case 1:	
            // Play-all sends PlayMode "ALL" with the course id; the two path extras carry the
            // fixed text "ooo" rather than the paths that playSection passes.
            intent = new Intent();
            intent.putExtra("menuTellerex", "ooo");
            intent.putExtra("mp3FilePath", "ooo");
            intent.putExtra("PlayMode", "ALL");
            intent.putExtra("CourseID", courseId);
            intent.setClass(getBaseContext(), main.class);
            startActivity(intent);
            break;
        default:
            break;
        }
		return true;
	}
}
