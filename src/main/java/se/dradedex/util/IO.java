package se.dradedex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Properties;

/** File and text utilities.
  */
public class IO {
	public static String readTextFile(File file) throws IOException {
		// FileReader decodes with the platform's default charset.
		Reader in = new FileReader(file);
		try {
			StringBuffer buf = new StringBuffer();
			char[] chars = new char[8192];
			for (int n; (n = in.read(chars)) != -1;)
				buf.append(chars, 0, n);
			return buf.toString();
		} finally {
			in.close();
		}
	}

	public static String readTextFile(String path) throws IOException {
		return readTextFile(new File(path));
	}

	public static void writeTextFile(String text, File file) throws IOException {
		// FileWriter replaces any existing content and encodes with the default charset.
		Writer out = new FileWriter(file);
		try {
			out.write(text);
		} finally {
			out.close();
		}
	}

	public static void copyFile(File source, File dest) throws IOException {
		InputStream in = new FileInputStream(source);
		try {
			// Opened inside the first try so the input is closed even when dest can't be opened.
			// dest's directory must already exist.
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] bytes = new byte[65536];
				for (int n; (n = in.read(bytes)) != -1;)
					out.write(bytes, 0, n);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/** Copies a file into destDir under its own name. An existing copy is kept unless overwrite
	  * is set.
	  */
	public static void copyFile(String sourcePath, File destDir, boolean overwrite) throws IOException {
		File source = new File(sourcePath);
		File dest = new File(destDir, source.getName());
		// With overwrite off, an existing file of that name is kept as it is, even if its content
		// differs.
		if (overwrite || !dest.exists())
			copyFile(source, dest);
	}

	/** Copies the files of sourceDir into destDir. A missing sourceDir copies nothing.
	  */
	public static void copyDirectoryContent(String sourceDir, File destDir, boolean overwrite) throws IOException {
		File[] files = new File(sourceDir).listFiles();
		// listFiles gives null when sourceDir is not a directory or can't be read.
		if (files == null)
			return;
		// Only plain files are copied; subdirectories are skipped, not recursed into.
		for (int i = 0; i < files.length; i++)
			if (files[i].isFile())
				copyFile(files[i].getPath(), destDir, overwrite);
	}

	/** Throws IOException when the file is missing or can't be read.
	  */
	public static Properties readPropertyFile(File file) throws IOException {
		Properties props = new Properties();
		InputStream in = new FileInputStream(file);
		try {
			props.load(in);
		} finally {
			in.close();
		}
		return props;
	}

	/** The path of file relative to fromDir with / separators, e.g. "../photos/a.jpg". Where the
	  * two have no common root the absolute path of file is returned.
	  */
	public static String relativePath(File file, File fromDir) {
		String[] to = split(file.getAbsoluteFile().toPath().normalize().toString());
		String[] from = split(fromDir.getAbsoluteFile().toPath().normalize().toString());
		int common = 0;
		while (common < to.length && common < from.length && to[common].equals(from[common]))
			common++;
		// Both paths start with their root part, so this happens only where the roots differ, e.g.
		// drives C: and D:.
		if (common == 0)
			return file.getAbsolutePath();
		StringBuffer buf = new StringBuffer();
		// File /t/photos/a.jpg from /t/album/slides: common is 2 (root and t), which gives two
		// "../" and then "photos/a.jpg".
		for (int i = common; i < from.length; i++)
			buf.append("../");
		for (int i = common; i < to.length; i++) {
			buf.append(to[i]);
			if (i < to.length - 1)
				buf.append('/');
		}
		return buf.toString();
	}

	private static String[] split(String path) {
		// The root ("" on Unix, "C:" on Windows) stays as the first part.
		return path.replace(File.separatorChar, '/').split("/");
	}

	/** Encodes a relative URL path: letters, digits, "-", "_", ".", "~" and "/" stay, all else
	  * becomes %XX of its UTF-8 bytes.
	  */
	public static String urlEncode(String s) {
		byte[] bytes;
		try {
			// UTF-8 is supported on every Java platform, so the catch never runs.
			bytes = s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException ex) {
			throw new RuntimeException(ex.toString());
		}
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masked to 0..255 so bytes above 0x7F don't turn negative. 0x100 | c gives three hex
			// digits, and the last two are kept: a space becomes %20 and é becomes %C3%A9.
			char c = (char)(bytes[i] & 0xff);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.~/".indexOf(c) != -1)
				buf.append(c);
			else
				buf.append('%').append(Integer.toHexString(0x100 | c).substring(1).toUpperCase());
		}
		return buf.toString();
	}
}
