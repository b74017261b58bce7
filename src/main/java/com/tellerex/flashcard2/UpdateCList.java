/*
 * Activity that lists the updated courses as checkable rows and downloads the checked ones.
 * onCreate builds the layout in code, wires the buttons and a context menu to clearSelection,
 * selectAll and startDownload, checks every row, asks for external storage write access and holds
 * a partial wake lock until onDestroy. startDownload either shows a storage chooser, whose
 * listeners write selectedIndex and the volume path back into this activity, or checks free space
 * and hands the checked courses' child URLs to a CourseDownloadTask. The options menu deletes the
 * installed course files after a confirmation dialog.
 */
package com.tellerex.flashcard2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Display a list of courses with check boxes. Course chosen by user will be download and installed.
 */
public class UpdateCList extends Activity
{
	private ListView listView;
	TextView messageText;
	private ArrayAdapter adapter;
	private PowerManager.WakeLock wakeLock;
	ProgressDialog progressDialog;
	/**
	 * Row chosen in the storage dialog, where -1 means none; StorageChoiceListener writes it and
	 * StorageConfirmListener reads and resets it.
	 */
	int selectedIndex=-1;
	/**
	 * Parallel arrays for the storage dialog: storageLabels[i] describes storagePaths[i] and gains
	 * the space suffix that StorageConfirmListener tests.
	 */
	String[] storagePaths = null;
	String[] storageLabels = null;
	AesCipher codec = new AesCipher();
	/**
	 * Total bytes of the checked courses, reset to 0 and summed again each time startDownload
	 * takes the download branch; it is static, so every instance shares it.
	 */
	public static long selectedSize;
	String lineSeparator = System.getProperty("line.separator");
	Button button = null;
	/**
	 * Set to this in onCreate; startDownload and CourseHelpDialog use it, so it is null before
	 * onCreate runs.
	 */
	Context context;
	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	private final int permissionCode = 1; 
	/**
	 * Clear all selection.
	 */
	final void clearSelection()
	{
    	// Notifying the adapter after the change redraws the check boxes.
    	listView.clearChoices();
    	adapter.notifyDataSetChanged();
	}
	
	/**
	 * A recursive routine is to delete a folder
	 * @param file File or folder to delete
	 * @return true is success, else return false
	 */
	final boolean deleteRecursive(File file)
	{
		// Works depth first, deleting children before their folder because File.delete fails on a
		// folder that is not empty. The first failure stops the walk and returns false, leaving
		// the rest on disk: with a/x and a/y, if x cannot be deleted, then y and a both remain.
		if (file.isDirectory())
		{
			File childList[]= file.listFiles();
			if (childList == null) return false; // the folder could not be listed
			for (int i=0; i<childList.length; i++)
			{
				if (!deleteRecursive(childList[i]))
				{
					return false;
				}
			}
		}
		return file.delete();
	}
	
	/*
	 * Select/check all items.
	 */
	final void selectAll()
	{
		// Checks each row by position, then notifies the adapter once so the check boxes are
		// redrawn.
		for (int i=0; i<listView.getCount(); i++)
		{
			listView.setItemChecked(i, true);
		}	
		adapter.notifyDataSetChanged();
	}

	/**
	 * Let the user choose an installation location if none is set,
	 * otherwise check the free space and start downloading the selected courses.
	 */
	final void startDownload()
	{
		// When findVolumePath returns false, the user must pick a location first; otherwise the
		// download branch measures space at DeviceUtils.getVolumePath().
		boolean hasSDCard = DeviceUtils.findVolumePath(context);
		if (!hasSDCard)			
		{
			// offer the primary external storage as the only location
			selectedIndex = -1;			
			storagePaths = new String[1];
			storagePaths[0] =  Environment.getExternalStorageDirectory().getAbsolutePath();			
			storageLabels = new String[1];
			storageLabels[0] = storagePaths[0];  
			
			// let the user choose the installation location.
			if (storagePaths!=null)
			{
				// The needed space in MB is the bytes of all updated courses rounded down to whole
				// MB, plus a 512 MB margin; 300 MB of courses gives 812. Every updated course
				// counts here, checked or not.
				long needSize=0;
				for (int i=0; i<wusjpmain.updatedCourses.size(); i++)
				{
					needSize += wusjpmain.updatedCourses.get(i).sizeBytes;
				}
				needSize = (needSize)/(1024*1024)+512;
				
				long availableSpaces;
				for (int i=0; i<storagePaths.length; i++)
				{
					String fpath = storagePaths[i];
					StatFs stat = new StatFs(fpath);
					  long  blockSize = stat.getBlockSize();   
					  // Free MB is available blocks times block size, with the int block count
					  // cast to long first so the product cannot overflow int. A location is
					  // enough only when its free space is strictly greater than the need.
					  availableSpaces = (long)stat.getAvailableBlocks()*blockSize/(1024*1024);
					if (availableSpaces>needSize)
					{
						// The suffix is appended with no separator; its last character, a period
						// or an exclamation mark, is what StorageConfirmListener tests.
						storageLabels[i] +=  "Spaces "+availableSpaces+"M enough."; 
					}
					else
					{
						storageLabels[i] += "Spaces "+availableSpaces+"M not enough!";	
					}
				}		
				AlertDialog.Builder dlg = new AlertDialog.Builder(this);
				dlg.setIcon(R.drawable.icon);
				dlg.setTitle("Please choose place to install"+"(need "+needSize+"M)");
				// No row is preselected. Taps go to StorageChoiceListener and OK goes to
				// StorageConfirmListener, which continues the download from there.
				dlg.setSingleChoiceItems(storageLabels, -1, new StorageChoiceListener(this));
				dlg.setPositiveButton("OK", new StorageConfirmListener(this));
				dlg.setNegativeButton("Cancel", new CancelListener(this));				
			    dlg.create().show();	
			}
		}
		else
		{
			boolean hasSpaces;
			selectedSize=0;
			
			// download selected course(s) as a batch
			SparseBooleanArray selection = listView.getCheckedItemPositions();
			List<String> selected = new ArrayList<String>();
			if (selection !=null)
			{
				wusjpmain.allCourses.clear();
				String sCourses="";
				for (int i=0; i<selection.size(); i++)
				{
					if (selection.valueAt(i))
					{
						// Each checked course adds its size in bytes to selectedSize and adds the
						// text of every child to the URL list.
						DownloadItem item = wusjpmain.updatedCourses.get(selection.keyAt(i));
						sCourses = sCourses+item.toString()+",";
						Log.d("flashcard", item.toString());
						selectedSize += item.sizeBytes;
						// add all course URl.
						for (int j=0; j<item.children.size(); j++)
						{
							selected.add(item.children.get(j).getText());	
						}
					}
				}
				
				// calculate the total size of the courses selected by the users.
				float sizeM = selectedSize / (float)(1024*1024);

				// Free space at the stored volume path is compared in MB with no margin, unlike
				// the chooser branch. For example, 1536 MB of courses against 1000 MB free shows
				// the shortage message and starts nothing; equal values pass.
				if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
				{
				    String path = DeviceUtils.getVolumePath();
				    StatFs stat = new StatFs(path);
				    long  blockSize = stat.getBlockSize();
				    float availableSpaces=(long)stat.getAvailableBlocks()*blockSize;
				    availableSpaces = availableSpaces/(1024*1024);
					if (sizeM>availableSpaces)
					{
						messageText.setText(
								String.format("Storage space is not enough. It need %.1f MB but there is %.1f MB only！", sizeM, availableSpaces));	
						hasSpaces =false;
					}
					else
						hasSpaces =true;
				}
				else
				{
		    		messageText.setText(getString(R.string.sdnotfound));
		    		hasSpaces =false;
				}				
				if (hasSpaces)
				{
					Toast.makeText(getBaseContext(), "Begin downloading...", Toast.LENGTH_SHORT).show();
					String[] url = selected.toArray(new String[]{});
					// start downloading and waiting.
					CourseDownloadTask downloadTask = new CourseDownloadTask(this, this);
					downloadTask.execute(url);	// start task
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// Item ids match those added in onCreateContextMenu: 0 clears, 1 selects all and 2
		// downloads.
		switch (item.getItemId())
		{
			case 0:
				clearSelection();				
				break;
			case 1: 
				selectAll();
				break;
			case 2:
				startDownload();
				break;
			default:
				break;
	    }
		return super.onContextItemSelected(item);
	}

	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		LinearLayout myLayout = new LinearLayout(this);
      	myLayout.setOrientation(LinearLayout.VERTICAL);
      	LinearLayout buttonsView = new LinearLayout(this);
      	LayoutInflater.from(this).inflate(R.layout.buttons, buttonsView);
        
        Button button = (Button)buttonsView.findViewById(R.id.clearBtn);
        button.setOnClickListener(new ClearClickListener(this));
        button = (Button)buttonsView.findViewById(R.id.selectBtn);
        button.setOnClickListener(new SelectAllClickListener(this));
        button = (Button)buttonsView.findViewById(R.id.downloadBtn);
        button.setOnClickListener(new DownloadClickListener(this));
        messageText = (TextView)buttonsView.findViewById(R.id.msgTxt);
        myLayout.addView(buttonsView);
		
        listView = new ListView(this);
        listView.setItemsCanFocus(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        myLayout.addView(listView);
        // The adapter is backed directly by wusjpmain.updatedCourses, so row positions are indices
        // into that list, and each row shows the item's toString.
        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, wusjpmain.updatedCourses);
		listView.setAdapter(adapter);
		// Every course starts checked, so pressing download right away fetches all of them.
		selectAll();
		
		this.registerForContextMenu(listView);
		setContentView(myLayout);
		context = this;
      	// request write access to external storage.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) 
		{
			// The answer arrives in onRequestPermissionsResult, which closes the activity if
			// access is refused.
			ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionCode);;
        }
		
		// Keep the CPU awake while this activity is alive.
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// The partial wake lock is held from here until onDestroy releases it.
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FlashcardWakelockTag");
		wakeLock.acquire();
				
		// show a tip to the user
        this.runOnUiThread(new CourseHelpDialog(this));
	}

	/**
	 * Create the context menu of the course list.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, 0, 0, "Clear choose");
		menu.add(0, 1, 0, "Select all");
		menu.add(0, 2, 0, "Download");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Item id 1 is the uninstall entry that onOptionsItemSelected handles.
		menu.add(Menu.NONE, 1, 1, R.string.uninstallcos).setIcon(R.drawable.ic_uninstall);
		return(true);
	}

	@Override 
	protected void onDestroy() 
	{
		super.onDestroy();
		// A progress dialog still showing when the activity is destroyed is dismissed, and the
		// field is cleared.
		if (progressDialog!=null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
			progressDialog=null;
		}
		wakeLock.release();
	}

	@Override 
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case 1:	 
				// The toast is only a warning; files are deleted only when Yes is pressed, in
				// DeleteConfirmListener.
				Toast.makeText(getBaseContext(), "This delete operation is not recoverable. Please make sure of it.", Toast.LENGTH_LONG).show();
				new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage(R.string.uninstallcosDes)
				.setIcon(R.drawable.icon)
				.setNegativeButton("NO", new DeleteCancelListener(this))				 
				.setPositiveButton("Yes", new DeleteConfirmListener(this))
				.show();
		}
		// Returning true marks every options item as handled, including ids other than 1.
		return(true);
	}
	
    /**
     * Callback after requesting permission.
     * If the write access is not granted, quit the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) 
    {
        switch (requestCode) 
        {
            case permissionCode: 
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) 
                {
                	// Closing here means the list is never used without write access to external
                	// storage.
                	finish();
                }
            }
        }
    }	
	

}
