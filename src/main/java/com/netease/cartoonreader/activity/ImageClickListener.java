package com.netease.cartoonreader.activity;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/** A tap on the reply's image opens it in the image browser. */
class ImageClickListener implements View.OnClickListener {
    private final Context context;
    private final String url;

    ImageClickListener(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(url);
        GalleryImgBrowserActivity.startWithUrls(context, urls, 0);
    }
}
