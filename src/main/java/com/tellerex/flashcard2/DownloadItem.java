/*
 * Downloadable entry with a label, name, optional path and byte size, plus child ItemLines that
 * each point back to it.
 */
package com.tellerex.flashcard2;

import java.util.ArrayList;

public final class DownloadItem {
	public String label;
	public String name;
	public long sizeBytes;
	public String path;
	/**
	 * A separate flag; addChild does not change it.
	 */
	public boolean hasChildren = false;
	public ArrayList<ItemLine> children = new ArrayList<ItemLine>(); 	

	public DownloadItem(String name, String label) {
		this.name = name;
		this.label = label;
		this.sizeBytes = 0;
	}

	public DownloadItem(String name, String label, String path, long sizeBytes) {
		this.name = name;
		this.label = label;
		this.sizeBytes = sizeBytes;
		this.path = path;
	}

	public final void addChild(String label) {
		children.add(new ItemLine(this, label));
	}

	@Override
	public final String toString() {
		// A zero size shows the label alone. Otherwise the size is shown in MB to one decimal with
		// no space before it; e.g. 1572864 bytes gives the label followed by (1.5 MB).
		if (sizeBytes == 0) {
			return label;
		} else {
			float sizeMB = sizeBytes / 1048576f;
			return label + String.format("(%.1f MB)", sizeMB);
		}
	}
}
