/*
 * Dialog button handler that opens the homepage_uri string resource in whichever app handles
 * ACTION_VIEW for it.
 */
package com.tellerex.flashcard2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class HomepageOpenClickListener implements DialogInterface.OnClickListener {
  wusjpmain activity;
  
  HomepageOpenClickListener(wusjpmain activity) {
    this.activity = activity;
  }
  
  public void onClick(DialogInterface dialog, int which) {
    Uri uri = Uri.parse(activity.getString(R.string.homepage_uri));
    Intent linkIntent = new Intent(Intent.ACTION_VIEW,uri);
    // If no installed app can view the URI, startActivity throws ActivityNotFoundException.
    activity.startActivity(linkIntent);
  }
}
