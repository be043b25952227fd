/*
 * Binds each PopupInfo into a reply-row layout that serves as a notification row: the row's title
 * view is hidden once, when the row is inflated, and cover, title, content and formatted time are
 * filled on every bind. Since recycled rows keep the hidden title, that step is not repeated.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.util.AppUtils;

import java.util.List;

/** The app's notifications to the user: cover, title, summary and time. */
public class NotificationAdapter extends BaseListAdapter<PopupInfo> {

    public NotificationAdapter(Context context, List<PopupInfo> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_reply, parent, false);
            convertView.findViewById(R.id.title).setVisibility(View.GONE);
        }
        // Every view is set on each bind, because a recycled row still shows the previous item's
        // values until overwritten.
        PopupInfo info = items.get(position);
        ImageLoader2.loadImage((ImageView) convertView.findViewById(R.id.user_profile), info.cover, R.drawable.u6);
        ((TextView) convertView.findViewById(R.id.nickname)).setText(info.title);
        ((TextView) convertView.findViewById(R.id.content)).setText(info.content);
        ((TextView) convertView.findViewById(R.id.time)).setText(AppUtils.formatTime(info.time));
        return convertView;
    }
}
