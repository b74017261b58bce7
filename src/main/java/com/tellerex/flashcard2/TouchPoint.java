/*
 * Plain holder pairing a MyView with three public float coordinates that callers write directly.
 */
package com.tellerex.flashcard2;

/**
 * One finger on a view: where it touches and how hard; all three start at 0.0f until assigned.
 */
final class TouchPoint 
{
	final MyView view;
	
	TouchPoint(MyView view)
	{
		this.view = view;
	}
	
	public float originX;
    public float originY;
    public float originZ;
}
