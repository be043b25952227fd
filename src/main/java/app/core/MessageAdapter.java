/*
 * Binds each MessageData to a recycled row, while the cursor the screen sets decides through
 * hasNextPage whether the paging base shows its load-more row.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.view.MsgUserProfileView;
import com.netease.cartoonreader.view.adapter.PagedListAdapter;

import java.util.List;

/**
 * The user's conversations: who, the last message, when, and how many are unread. While the list
 * has a next page, a last row asks for it (LoadMoreEvent 5) as it shows.
 */
public class MessageAdapter extends PagedListAdapter<MessageData> {

    private String nextCursor;

    public MessageAdapter(Context context, List<MessageData> items) {
        super(context, items, 5);
    }

    /**
     * Redraws the list so the load-more row appears or goes with the new cursor.
     */
    public void setNextCursor(String nextCursor) {
        this.nextCursor = nextCursor;
        notifyDataSetChanged();
    }

    @Override
    protected boolean hasNextPage() {
        // A null or empty cursor ends paging.
        return !TextUtils.isEmpty(nextCursor);
    }

    @Override
    protected View getItemView(MessageData message, View convertView, ViewGroup parent) {
        // Rows are inflated only when there is no view to reuse; a read conversation shows an
        // unread count of 0, a vip above 0 marks the profile, and a time of 0 or less leaves the
        // time blank.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_message, parent, false);
        }
        ((MsgUserProfileView) convertView.findViewById(R.id.msg_profile)).setUserInfo(message.type, message.avatar,
                message.hasRead ? 0 : message.count, message.vip > 0);
        ((TextView) convertView.findViewById(R.id.nickname)).setText(message.nickname);
        ((TextView) convertView.findViewById(R.id.content)).setText(message.content);
        ((TextView) convertView.findViewById(R.id.time)).setText(message.time > 0 ? AppUtils.formatTime(message.time) : "");
        return convertView;
    }
}
