package se.dradedex.imaging.exif;

/**
 * Turns the value of an EXIF tag into a more readable one.
 */
public interface TagFormatter
{
    /**
     * Gets the tag's raw value and returns the value to show in its place.
     */
    public Object format(Object data);
}
