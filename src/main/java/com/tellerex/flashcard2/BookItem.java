/*
 * Immutable value for one course cover: the id, install folder and cover file name are fixed in
 * the constructor and only read back through package-private getters.
 */
package com.tellerex.flashcard2;

/**
 * One course cover of the grid: its id, the folder it is installed in and its cover file.
 */
final class BookItem
{
	private final String id;
	private final String courseDir;
	private final String coverFileName;

	BookItem(String label, String id, String courseDir, String coverFileName)
	{
		this.id = id;
		this.courseDir = courseDir;
		this.coverFileName = coverFileName;
	}

	/** The folder the course is installed in. */
	final String getCourseDir()
	{
		return courseDir;
	}

	/** The course id, which the course menu file must name. */
	final String getCourseId()
	{
		return id;
	}

	final String getCoverFileName()
	{
		return coverFileName;
	}
}
