/*
 * Holds one cover cell's ImageView and the CoverGridAdapter it belongs to; every field is set once
 * by the constructor.
 */
package com.tellerex.flashcard2;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * textView is always null here; only the icon view is held.
 */
final class CoverViewHolder {
	public CoverViewHolder(CoverGridAdapter aOwner, ImageView aIv) {
		owner=aOwner;
		textView=null;
		iconView=aIv;
	}
    private final TextView textView;
    final ImageView iconView;
    final CoverGridAdapter owner;
}
