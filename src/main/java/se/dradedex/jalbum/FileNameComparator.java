/*
 * Compares files by upper-cased name, treating digit runs as numbers, optionally reversed, with
 * directories placed ahead of files.
 */
package se.dradedex.jalbum;

import java.io.File;
import java.math.BigInteger;
import java.util.Comparator;

class FileNameComparator implements Comparator
{
	boolean reverseOrder;
	public FileNameComparator(boolean reverseOrder)
	{
		this.reverseOrder = reverseOrder;
	}

	public int compare(Object o1, Object o2)
	{
		char[] c1 = ((File)o1).getName().toUpperCase().toCharArray();
		char[] c2 = ((File)o2).getName().toUpperCase().toCharArray();
		int diff = 0;
		int i = 0;
		int j = 0;
		// Runs of digits compare by numeric value, so "IMG2" sorts before "IMG10", however long
		// the run.
		loop:
		while (i < c1.length && j < c2.length)
		{
			if (Character.isDigit(c1[i]) && Character.isDigit(c2[j]))
			{
				int startI = i;
				int startJ = j;
				while (i < c1.length && Character.isDigit(c1[i]))
					i++;
				while (j < c2.length && Character.isDigit(c2[j]))
					j++;
				BigInteger num1 = new BigInteger(new String(c1, startI, i-startI));
				BigInteger num2 = new BigInteger(new String(c2, startJ, j-startJ));
				diff = num1.compareTo(num2);
				// Equal numbers continue after the digit runs; "IMG007" and "IMG7" compare equal
				// here, and the length check below then puts IMG7 first (length 4 against 6).
				if (diff == 0)
					continue;
				else
					break loop;
			}
			else
			{
				diff = c1[i] - c2[j];
				if (diff == 0)
				{
					i++;
					j++;
					continue;
				}
				else
					break loop;
			}
		}
		// Names equal over their shared part are ordered by length, so a name that is a prefix of
		// another sorts first.
		if (diff == 0)
			diff = c1.length - c2.length;
		if (reverseOrder)
			diff = -diff;
		// The 1<<30 offsets dwarf any character, number or length difference, so a directory sorts
		// before a file even in reverse order; when both are directories they cancel out.
		if (((File)o1).isDirectory())
			diff -= 1<<30;
		if (((File)o2).isDirectory())
			diff += 1<<30;
		return diff;
	}
}
