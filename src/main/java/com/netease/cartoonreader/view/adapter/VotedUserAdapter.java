/*
 * One row per voter on the voted-user layout, with avatar, name, ticket count, message and time.
 * Recycled rows are reused, and every field is rewritten on each bind, so no old value carries
 * over.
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
import com.netease.cartoonreader.transaction.data.VotedUserInfo;
import com.netease.cartoonreader.util.AppUtils;

import java.util.List;

/** The month-ticket voters of a comic: who, how many tickets, their message and when. */
public class VotedUserAdapter extends BaseListAdapter<VotedUserInfo> {

    public VotedUserAdapter(Context context, List<VotedUserInfo> voters) {
        super(context, voters);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_voted_user, parent, false);
        }
        VotedUserInfo voter = items.get(position);
        // The avatar is loaded through ImageLoader2 with a default head drawable; the count is
        // shown as a plain number, and a time of 0 or below is blank.
        ImageLoader2.loadImage((ImageView) convertView.findViewById(R.id.user_profile), voter.avatar, R.drawable.me_pic_head_none);
        ((TextView) convertView.findViewById(R.id.user_name)).setText(voter.nickname);
        ((TextView) convertView.findViewById(R.id.count)).setText(String.valueOf(voter.count));
        ((TextView) convertView.findViewById(R.id.content)).setText(voter.comment);
        ((TextView) convertView.findViewById(R.id.time)).setText(voter.time > 0 ? AppUtils.formatTime(voter.time) : "");
        return convertView;
    }
}
