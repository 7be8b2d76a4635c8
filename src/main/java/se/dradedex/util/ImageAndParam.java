package se.dradedex.util;

import com.sun.image.codec.jpeg.JPEGDecodeParam;

import java.awt.Image;

/** A loaded image together with the JPEG decode parameters it was read with (null when the
  * JPEG decoder was not used).
  */
public class ImageAndParam {
	public Image image;
	public JPEGDecodeParam param;

	/**
	 * Stores both as given, without checks; both fields stay public and can be reassigned later.
	 */
	public ImageAndParam(Image image, JPEGDecodeParam param) {
		this.image = image;
		this.param = param;
	}
}
