/*
 * Pairs an avatar URL with a Bitmap through getters and setters. Values are stored as given, with
 * no check that they match.
 */
package com.netease.cartoonreader.transaction.data;

import android.graphics.Bitmap;

public class AvatarInfo {

	private String avatarUrl;
	private Bitmap bitmap;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
