/*
 * Event object that carries the progress of album processing: the directory, a message, image
 * counters and file counters. It also holds an abort flag that a listener can set.
 */
package se.dradedex.jalbum;

import java.io.File;
import java.util.EventObject;

public class AlbumBeanEvent extends EventObject
{
	public final File dir;
	public final String msg;
	public final int imageNum;
	public final int imageSum;
	public final int processedFiles;
	public final int totalFiles;
	/**
	 * The only state that changes after construction; it starts false, abortProcessing sets it,
	 * and nothing resets it.
	 */
	private boolean abort = false;

	public AlbumBeanEvent(Object source, File dir, String msg, int imageNum, int imageSum, int processedFiles, int totalFiles)
	{
		super(source);
		this.dir = dir;
		this.msg = msg;
		this.imageNum = imageNum;
		this.imageSum = imageSum;
		this.processedFiles = processedFiles;
		this.totalFiles = totalFiles;
	}

	/**
	 * Requests that the album processing be stopped.
	 */
	public void abortProcessing()
	{
		abort = true;
	}
	
	public boolean isAborted()
	{
		return abort;
	}
}
