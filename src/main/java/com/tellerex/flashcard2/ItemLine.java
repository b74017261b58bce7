/*
 * One text line under a DownloadItem, holding a reference to its owning item.
 */
package com.tellerex.flashcard2;

public final class ItemLine {

	private String text;
	final DownloadItem owner;

	public ItemLine(DownloadItem owner, String label) {
		this.owner = owner;
		this.text = label;
	}

	public final String getText() {
		return text;
	}
}
