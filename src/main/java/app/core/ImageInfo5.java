/*
 * Plain holder of public fields with no behavior of its own.
 */
package app.core;

public class ImageInfo5 {
	public String id;
	public int w;
	public int h;
	public String url;
	public String src;
}
