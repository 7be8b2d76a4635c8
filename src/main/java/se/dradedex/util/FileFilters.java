package se.dradedex.util;

import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGDecodeParam;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageDecoder;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.ImageIcon;

/** Utilities for handling various image formats. May give an error
  * message stating that a class is missing when using another JDK than
  * the Sun JDK.
  */
public class FileFilters {
	private static Set basicTypes = new HashSet();
	static {
		basicTypes.add("jpg");
		basicTypes.add("jpeg");
		basicTypes.add("gif");
		basicTypes.add("png");
	}
	private static Set extendedTypes;
	
	public static void saveJPEG(BufferedImage img, File file, int qualityPercent)
	throws com.sun.image.codec.jpeg.ImageFormatException, IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
			JPEGEncodeParam encodeParam = encoder.getDefaultJPEGEncodeParam(img);
			// Maps a percentage to the encoder's 0 to 1 quality scale: 75 becomes 0.75.
			encodeParam.setQuality((float)qualityPercent / 100, true);
			encoder.encode(img, encodeParam);
		} finally {
			out.close();
		}
	}
	
	/** Is the type of a file supported by the external file loader?
	  */
	public static boolean isFileSupported(File file) {
		// extendedTypes is filled once, on first call.
		if (extendedTypes == null) {
			extendedTypes = new HashSet();
			// Add classes to extendedTypes here...
		}
		if (file.isDirectory()) {
			return false;
		}
		String extension = getExtensionOf(file);
		return basicTypes.contains(extension)
			|| extendedTypes.contains(extension);
	}
	
	/** Returns the extension of a file, in low case, without dot.
	  */
	public static String getExtensionOf(File f) {
		String name = f.getName();
		int dotIndex = name.lastIndexOf('.');
		if (dotIndex == -1) {
			// With no dot, dotIndex+1 equals the length, so the extension is the empty string.
			dotIndex = name.length() - 1;
		}
		return name.substring(dotIndex + 1).toLowerCase();
	}
	
	/** Load an image from a file, first trying JPEGImageDecoder.
	If the operation fails, an ImageIcon will be used to load the file.
	*/
	public static ImageAndParam loadImage(File file)
	throws ImageFormatException, IOException {
		if (basicTypes.contains(getExtensionOf(file))) {
			BufferedInputStream input = null;
			JPEGDecodeParam decodeParam = null;
			try {
				input = new BufferedInputStream(new FileInputStream(file));
				// All basic types, GIF and PNG too, first go through the JPEG decoder; a failure
				// falls back to ImageIcon below.
				JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(input);
				BufferedImage img = decoder.decodeAsBufferedImage();
				
				decodeParam = decoder.getJPEGDecodeParam();
				input.close();
				input = null;
				
				// Only encoded color ids 2 and 3 are accepted
				if (decodeParam.getEncodedColorID() == 3
					|| decodeParam.getEncodedColorID() == 2) {
					// Everything is okay
				} else {
					throw new ImageFormatException("Image must be stored in RGB color model");
				}
				return new ImageAndParam(img, decodeParam);
			} catch (Exception ex) {
				// ImageIcon loads the image without reporting errors, and decodeParam may be null
				// here. The image is created anew, not taken from the toolkit's cache, so a caller
				// that flushes its image does not empty another's.
				ImageIcon icon = new ImageIcon(Toolkit.getDefaultToolkit().createImage(file.getAbsolutePath()));
				return new ImageAndParam(icon.getImage(), decodeParam);
			} finally {
				if (input != null) {
					input.close();
				}
			}
		} else {
			throw new ImageFormatException("Unsupported file format");
		}
	}
}
