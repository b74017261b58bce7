/*
 * Refreshes ListAll's list adapter and dismisses its progress dialog; both calls must run on the
 * UI thread.
 */
package com.tellerex.flashcard2;

final class ListRefreshRunnable implements Runnable {
	ListAll activity;
	
	ListRefreshRunnable(ListAll activity) {
		this.activity = activity;
	}
	
	public final void run() {
		activity.adapter.notifyDataSetChanged();
		activity.progressDialog.dismiss();
	}
}
