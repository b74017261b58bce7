/*
 * A Binder that gives clients a direct reference to the Service2Live instance.
 */
package com.tellerex.flashcard2;

import android.os.Binder;

public final class ServiceBinder extends Binder 
{
	final Service2Live service;
	
	public ServiceBinder(Service2Live service)
	{
		this.service = service;
	}
}
