package com.tellerex.flashcard2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that refreshes the activity's notification on each broadcast, but only while
 * the static drmActive flag is set.
 */
final class ReloadReceiver extends BroadcastReceiver {
    
    private wusjpmain activity;

    ReloadReceiver(final wusjpmain activity) {
      super();
      this.activity = activity;
    }

    /**
     * The byte is ignored; this constructor behaves exactly like the one-argument form.
     */
    ReloadReceiver(final wusjpmain activity, byte marker) {
      this(activity);
    }

	@Override
	public final void onReceive(Context context, Intent intent) {
	  if ( wusjpmain.drmActive ) {
      try {
        activity.updateNotification();
      } catch (Exception e) {
        // errors are ignored
      }
	  }
	}
};
