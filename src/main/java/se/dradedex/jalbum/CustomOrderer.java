package se.dradedex.jalbum;

/**
 * A custom ordering of the album's files, passed to AlbumBean.setCustomOrdering.
 */
public interface CustomOrderer
{
}
