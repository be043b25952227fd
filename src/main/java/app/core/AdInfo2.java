/*
 * A plain holder that pairs an ad item with its pixel size, its URL and an optional title.
 */
package app.core;

import com.netease.ad.document.AdItem;

public class AdInfo2
{
	public int width;
	public int height;
	
	public String url;
	public @Nullable String title;
	
	public AdItem adItem;
}
