/*
 * Redraws the menu list from its adapter's data, then closes the menu's progress dialog.
 */
package com.tellerex.flashcard2;

final class MenuRefreshTask implements Runnable 
{
	final MainMenu menu;
	
	MenuRefreshTask(MainMenu menu)
	{
		this.menu = menu;
	}
	
	@Override
	public final void run()
	{
		menu.adapter.notifyDataSetChanged();
		
		menu.progressDialog.dismiss();
	}
}
