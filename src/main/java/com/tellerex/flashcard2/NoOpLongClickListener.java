package com.tellerex.flashcard2;

import android.view.View;

/**
 * Returning true marks the long press as handled, so no click follows it.
 */
final class NoOpLongClickListener implements View.OnLongClickListener {
	/**
	 * @param aCtx Context of listener
	 */
	NoOpLongClickListener(myie aCtx) {
		activity = aCtx;
	}

	/**
	 * Long press handler. Consumes the long press without any action.
	 * @param aV
	 */
    @Override
	public final boolean onLongClick(View aV) { return true; }
	final myie activity;
}
