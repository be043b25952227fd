/*
 * Fragment that shows one card picture. It is built through create so that the URL lives in the
 * arguments bundle. The view is a plain ImageView, fit whole and loaded with placeholder 0, and
 * any tap finishes the hosting activity.
 */
package com.netease.cartoonreader.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.core.ImageLoader2;

/** One card of the card viewer: its picture, whole on the screen; a tap closes the viewer. */
public class CardScanPage extends Fragment {
    static final String ARG_URL = "url";

    /**
     * The URL goes into arguments rather than a field because the framework recreates fragments
     * with the no-arg constructor and restores only their arguments.
     */
    static CardScanPage create(String url) {
        CardScanPage page = new CardScanPage();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        page.setArguments(args);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(inflater.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(v -> requireActivity().finish());
        // getArguments is non-null only for pages built by create.
        ImageLoader2.loadImage(image, getArguments().getString(ARG_URL), 0);
        return image;
    }
}
