/*
 * Uploads a locally generated album directory tree to an FTP server. On an incremental update it
 * first skips files whose remote copy looks identical. uploadAlbum connects, enters the remote
 * directory and, unless fullUpdate is set, builds a nested map of the remote tree with
 * scanRemoteFiles. countFiles and uploadAlbumDirectory then walk the local tree against that same
 * map, so the progress total matches the files actually sent. The FTP current directory is shared
 * state: every recursive step enters a subdirectory and returns to the parent before going on.
 * Progress and abort requests pass through AlbumBeanEvents sent to registered listeners.
 */
package se.dradedex.jalbum;

import ftp.FtpBean;
import ftp.FtpException;
import ftp.FtpListResult;
import ftp.FtpObserver;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class UploadBean
{
	/**
	 * Copy-on-write list: add and remove swap in a new Vector under the lock, so the fire methods
	 * can iterate the current reference without synchronizing.
	 */
	private transient Vector albumBeanListeners;
	private FtpBean ftpBean = new FtpBean();
	private int processedFiles;
	private int totalFiles;
	private AlbumBean engine;
	private FtpObserver ftpObserver;

	/**
	 * Set only once ftpConnect has returned, so the finally block closes the connection only if it
	 * was opened.
	 */
	boolean connected = false;

	public void uploadAlbum(AlbumBean engine, boolean fullUpdate)
		throws OperationAbortedException, IOException, FtpException, ParameterException
	{
		this.engine = engine;
		File dir = new File(engine.getOutputDirectory());
		if(!dir.isDirectory())
			throw new IOException("The output directory is not a directory");
		processedFiles = 0;
		try
		{
			ftpBean.setPassiveModeTransfer(engine.isPassiveMode());
			ftpBean.ftpConnect(engine.getFtpServer(), engine.getFtpUser(), engine.getFtpPassword());
			connected = true;
			String remoteDir = engine.getRemoteDirectory();
			if(remoteDir != null && remoteDir.length() > 0)
				ftpBean.setDirectory(remoteDir);
			// Stays null on a full update, which makes counting and uploading treat every local
			// file as needing transfer.
			Map remoteFiles = null;
			if(!fullUpdate)
			{
				// Lets listeners show something during the remote scan; this event's abort flag is
				// not checked.
				AlbumBeanEvent e = new AlbumBeanEvent(this, dir, "Comparing files...", 1, 1, 1, 1);
				fireImageProcessingStarted(e);
				remoteFiles = scanRemoteFiles(dir);
			}
			// Counting must use the same remote map and the same identical test as the upload, or
			// the event totals would not match the files sent.
			totalFiles = countFiles(dir, remoteFiles);
			uploadAlbumDirectory(dir, remoteFiles);
		}
		finally
		{
			if(connected)
			{
				connected = false;
				ftpBean.close();
			}
		}
	}

	/**
	 * Uploads the contents of dir into the current remote directory, recursing into
	 * subdirectories. A failed makeDirectory is taken to mean the directory already exists. A
	 * listener's abort on either the started or the finished event ends the whole upload with
	 * OperationAbortedException.
	 */
	private void uploadAlbumDirectory(File dir, Map remoteFiles)
		throws OperationAbortedException, IOException, FtpException
	{
		File [] filesDirs = dir.listFiles();
		for(int i = 0; i < filesDirs.length; i++)
		{
			if(filesDirs[i].isDirectory())
			{
				try
				{
					ftpBean.makeDirectory(filesDirs[i].getName());
				}
				catch(FtpException e)
				{ /* ignore, just assume it was already created */ }
				ftpBean.setDirectory(filesDirs[i].getName());
				Map remoteDir = null;
				if(remoteFiles != null)
				{
					// Only a nested Map counts here; a remote plain file with this directory's
					// name leaves remoteDir null, so everything below it is uploaded.
					Object remote = remoteFiles.get(filesDirs[i].getName());
					if(remote != null && remote instanceof Map)
						remoteDir = (Map) remote;
				}
				uploadAlbumDirectory(filesDirs[i], remoteDir);
				ftpBean.toParentDirectory();
			}
			else
			{
				if(remoteFiles != null)
				{
					Object remote = remoteFiles.get(filesDirs[i].getName());
					if(remote != null && remote instanceof FileEntry)
					{
						FileEntry entry = (FileEntry) remote;
						if(identical(filesDirs[i], entry))
							continue;
					}
				}
				// Carries both the position within this directory (i+1 of filesDirs.length) and
				// the overall position (processedFiles+1 of totalFiles).
				AlbumBeanEvent e = new AlbumBeanEvent(this, dir, filesDirs[i].getName(),
					i + 1, filesDirs.length, processedFiles + 1, totalFiles);
				fireImageProcessingStarted(e);
				if(e.isAborted())
					throw new OperationAbortedException();
				ftpBean.putBinaryFile(filesDirs[i].getAbsolutePath(),
					filesDirs[i].getName(), ftpObserver);
				fireImageProcessingFinished(e);
				if(e.isAborted())
					throw new OperationAbortedException();
				processedFiles++;
			}
		}
	}

	/**
	 * Maps each remote file name in the current directory to a FileEntry with its date and size,
	 * and each remote subdirectory to a nested map. It descends only where dir holds a local
	 * directory of the same name, and steps back to the parent after each descent.
	 */
	private Map scanRemoteFiles(File dir)
		throws IOException, FtpException
	{
		File [] filesDirs = dir.listFiles();
		Map localFiles = new HashMap();
		for(int i = 0; i < filesDirs.length; i++)
		{
			localFiles.put(filesDirs[i].getName(), filesDirs[i]);
		}

		Map remoteFiles = new HashMap();
		FtpListResult res = ftpBean.getDirectoryContent();
		while(res.next())
		{
			if(res.getType() != FtpListResult.DIRECTORY)
				remoteFiles.put(res.getName(), new FileEntry(res.getDate(), res.getSize()));
			else
			{
				File localFile = (File) localFiles.get(res.getName());
				if(localFile != null && localFile.isDirectory())
				{
					ftpBean.setDirectory(res.getName());
					remoteFiles.put(res.getName(), scanRemoteFiles(localFile));
					ftpBean.toParentDirectory();
				}
			}
		}
		return remoteFiles;
	}

	public void setFtpObserver(FtpObserver observer)
	{
		ftpObserver = observer;
	}

	/**
	 * Follows the same skip rules as uploadAlbumDirectory but makes no FTP calls, returning how
	 * many files would be uploaded.
	 */
	private int countFiles(File dir, Map remoteFiles)
	{
		int counter = 0;
		File [] filesDirs = dir.listFiles();
		for(int i = 0; i < filesDirs.length; i++)
		{
			if(filesDirs[i].isDirectory())
			{
				Map remoteDir = null;
				if(remoteFiles != null)
				{
					Object remote = remoteFiles.get(filesDirs[i].getName());
					if(remote != null && remote instanceof Map)
						remoteDir = (Map) remote;
				}
				counter += countFiles(filesDirs[i], remoteDir);
			}
			else
			{
				if(remoteFiles != null)
				{
					Object remote = remoteFiles.get(filesDirs[i].getName());
					if(remote != null && remote instanceof FileEntry)
					{
						FileEntry entry = (FileEntry) remote;
						if(identical(filesDirs[i], entry))
							continue;
					}
				}
				counter++;
			}
		}
		return counter;
	}

	/**
	 * Sizes must match; dates are not compared. Example: with alwaysUploadPages on and page
	 * extension ".html", a 2048-byte index.html with a 2048-byte remote copy is not identical and
	 * is resent, while photo.jpg of equal size is skipped.
	 */
	private boolean identical(File local, FileEntry remote)
	{
		return local.length() == remote.length &&
			(!engine.isAlwaysUploadPages() || !local.getName().endsWith(engine.getPageExtension()));
	}

	private void assert_(boolean test, String msg)
		throws ParameterException
	{
		if(!test)
			throw new ParameterException(msg);
	}

	public synchronized void addAlbumBeanListener(AlbumBeanListener l)
	{
		Vector v = albumBeanListeners == null ? new Vector(2) : (Vector) albumBeanListeners.clone();
		if (!v.contains(l))
		{
			v.addElement(l);
			albumBeanListeners = v;
		}
	}

	public synchronized void removeAlbumBeanListener(AlbumBeanListener l)
	{
		if (albumBeanListeners != null && albumBeanListeners.contains(l))
		{
			Vector v = (Vector) albumBeanListeners.clone();
			v.removeElement(l);
			albumBeanListeners = v;
		}
	}

	protected void fireImageProcessingStarted(AlbumBeanEvent e)
	{
		if (albumBeanListeners != null)
		{
			Vector listeners = albumBeanListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((AlbumBeanListener) listeners.elementAt(i)).imageProcessingStarted(e);
		}
	}

	protected void fireImageProcessingFinished(AlbumBeanEvent e)
	{
		if (albumBeanListeners != null)
		{
			Vector listeners = albumBeanListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((AlbumBeanListener) listeners.elementAt(i)).imageProcessingFinished(e);
		}
	}

	protected void fireErrorOccured(Exception ex, File f)
	{
		if (albumBeanListeners != null)
		{
			Vector listeners = albumBeanListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((AlbumBeanListener) listeners.elementAt(i)).errorOccured(ex, f);
		}
	}
}
