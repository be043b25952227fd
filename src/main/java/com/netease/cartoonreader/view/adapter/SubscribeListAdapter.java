/*
 * Fills one row per subscription, inflating only when no recycled row is given, and rewrites every
 * field on each bind, so no old value carries over.
 */
package com.netease.cartoonreader.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.BaseListAdapter;
import app.core.ImageLoader2;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.local.Subscribe;

import java.util.List;

/** The comics of a subject list: cover, title, author and the latest chapter. */
public class SubscribeListAdapter extends BaseListAdapter<Subscribe> {

    public SubscribeListAdapter(Context context, List<Subscribe> subscribes) {
        super(context, subscribes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_subject_comic, parent, false);
        }
        Subscribe subscribe = items.get(position);
        // The views are looked up again on every bind, since no holder is kept.
        ImageLoader2.loadImage((ImageView) convertView.findViewById(R.id.cover), subscribe.getCover(), R.drawable.pub_img_bookempty_186);
        ((TextView) convertView.findViewById(R.id.title)).setText(subscribe.getTitle());
        ((TextView) convertView.findViewById(R.id.author)).setText(subscribe.getAuthor());
        ((TextView) convertView.findViewById(R.id.latest)).setText(subscribe.getLatest());
        return convertView;
    }
}
