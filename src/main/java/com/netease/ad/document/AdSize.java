/*
 * Keeps the banner width, height and scale shared across the process. init replaces the 320x50
 * defaults with the given width and the pixel size of 50dp.
 */
package com.netease.ad.document;

import com.netease.ad.AdManager;
import com.netease.ad.tool.Tools;

public class AdSize {
    public static int heigh = 50;

    public static int width = 320;

    public static final int BORDER = 6;

    private static boolean first = true;

    private static float scale = 1.0f;


    public static void init(int width) {

        first = false;

        AdSize.width = width;
        //获得字高
        heigh = Tools.getPixelByDip(AdManager.getInstance().getContent(), 50);
        //比例
        scale = heigh / (float) 50;
    }

    public static boolean isFirst() {
        return first;
    }

    public static float getScale() {
        return scale;
    }

}
