/*
 * Plain mutable holder for one media item's size, address, type and position.
 */
package app.core;

public class MediaSource
{
	public int width;

	public int height;

	public String url;

	public String type;

	public int index;
}
