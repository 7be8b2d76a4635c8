/*
 * Holds a date string and a byte length; equality and toString look at the length only.
 */
package se.dradedex.jalbum;

class FileEntry
{
	String date;
	long length;

	public FileEntry(String date, long length)
	{
		this.date = date;
		this.length = length;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof FileEntry))
			return false;
		FileEntry fe = (FileEntry)o;
		return(length == fe.length);
	}

	public String toString()
	{
		return "(" + length + " bytes)";
	}
}
