package com.tellerex.flashcard2;

/**
 * An origin point tied to one view; all three coordinates start at 0.0f until assigned.
 */
final class ViewOffset 
{
	final MyView view;
	
	ViewOffset(MyView view)
	{
		this.view = view;
	}
	
	public float originX;
    public float originY;
    public float originZ;
}
