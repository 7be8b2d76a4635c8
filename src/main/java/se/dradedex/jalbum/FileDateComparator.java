/*
 * Orders files by modification time, optionally reversed, and offsets directories so that they
 * sort ahead of files.
 */
package se.dradedex.jalbum;

import java.io.File;
import java.util.Comparator;

class FileDateComparator implements Comparator
{
	boolean reverseOrder;
	private FileNameComparator byName = new FileNameComparator(false);

	public FileDateComparator(boolean reverseOrder)
	{
		this.reverseOrder = reverseOrder;
	}

	public int compare(Object o1, Object o2)
	{
		// The difference is clamped to -1, 0 or 1 before reversing, so a long gap cannot overflow
		// the int result and the ±10 directory offsets outweigh any date outcome.
		long diff = ((File)o1).lastModified() - ((File)o2).lastModified();
		if (diff < 0)
			diff = -1;
		if (diff > 0)
			diff = 1;
		if (reverseOrder)
			diff = -diff;
		if (((File)o1).isDirectory())
			diff -= 10;
		if (((File)o2).isDirectory())
			diff += 10;
		if (((File)o1).isDirectory() && ((File)o1).isDirectory())
			return byName.compare(o1, o2);
		return (int)diff;
	}
}
