package com.tellerex.flashcard2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Keeps wusjpmain.liveService in step with the bound service: it is set from the ServiceBinder on
 * connect and cleared to null on disconnect.
 */
final class ServiceBindingConnection implements ServiceConnection {
  wusjpmain activity;
  
  ServiceBindingConnection(wusjpmain activity) {
    this.activity = activity;
  }
  
  public final void onServiceConnected(ComponentName className, IBinder service) {
    // The cast assumes the bound service returns a ServiceBinder; code reading liveService must
    // allow for null before connection and after disconnection.
    activity.liveService = ((ServiceBinder)service).service;
  }
  
  public final void onServiceDisconnected(ComponentName arg0) {
    activity.liveService = null;
  }
}
