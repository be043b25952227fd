/* Stand-in for the NetEase ad SDK's picture frame, which cannot be had here. */
package com.netease.ad.pic.tool;

import android.graphics.Bitmap;

/**
 * One frame of an ad picture: its image, how long it shows, the file it came from and the next frame
 * (null for a still picture).
 */
public class GifFrame {
    public Bitmap image;
    public int delay;
    public String imageName;
    public String fileExt;
    public GifFrame nextFrame;
}
