/*
 * Loops with no exit: it sleeps one hour (3,600,000 ms), then broadcasts an intent with action
 * tellerexActivity.WAKE_ACTION through the Service2Live it was given. An interrupt only prints a
 * stack trace, and the next hour-long wait begins.
 */
package com.tellerex.flashcard2;

import android.content.Intent;

/**
 * A standalone thread that sends a wake broadcast every hour.
 */
public final class WakeThread extends Thread
{
	final Service2Live service;
	public WakeThread(Service2Live service)
	{
		this.service = service;
	}

	@Override
	public final void run()
	{
		while(true)
		{
			try
			{
				Thread.sleep(1*60*60*1000);
				Intent it = new Intent();
				it.setAction("tellerexActivity.WAKE_ACTION");
				service.sendBroadcast(it);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
}
