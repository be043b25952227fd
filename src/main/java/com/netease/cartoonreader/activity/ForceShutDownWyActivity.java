/*
 * Shows a full-screen image whose image address and link target come from a JSON string kept in
 * AppConfig, and opens that link in ComicWapActivity when the image is tapped. Everything happens
 * once, in onCreate.
 */
package com.netease.cartoonreader.activity;

import app.core.AppConfig;
import com.netease.cartoonreader.framework.BaseActivity;
import app.core.ImageLoader2;
import app.shared.StringCipher;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.cartoonreader.R;

public class ForceShutDownWyActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b3);
        final ImageView imageView = (ImageView) findViewById(R.id.iv_shut_down_wy_comic);
        // The JSON is parsed as a generic JsonObject, and two string fields are read by their
        // encoded keys: first the image address, then the link to open on tap.
        String json = AppConfig.getShutDownJson();
        JsonObject jsonObject = new Gson().fromJson(json, JsonObject.class);
        String imgUrl = jsonObject.get(StringCipher.decode(new byte[]{})).getAsString();
        final String jumpUrl = jsonObject.get(StringCipher.decode(new byte[]{})).getAsString();
        // The image is loaded straight into the view; the -1 argument is passed through to
        // ImageLoader2 unchanged.
        ImageLoader2.loadImage(imageView, imgUrl, -1);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComicWapActivity.start(ForceShutDownWyActivity.this, jumpUrl);
            }
        });
    }
}
