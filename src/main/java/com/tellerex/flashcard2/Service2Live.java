/*
 * Background service: onCreate starts one WakeThread, and every bind gets a new ServiceBinder
 * wrapping this service.
 */
package com.tellerex.flashcard2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the app alive in the background and, through WakeThread, sends the hourly wake broadcast
 * that ReloadReceiver turns into the licence-time notification.
 */
public class Service2Live extends Service
{
	private WakeThread wakeThread;

	@Override
	public void onCreate()
	{
		super.onCreate();
		wakeThread = new WakeThread(this);
		// Must be set before start, or start throws; as a daemon, the thread alone never keeps the
		// JVM running.
		wakeThread.setDaemon(true);
		wakeThread.start();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return new ServiceBinder(this);
	}
}
