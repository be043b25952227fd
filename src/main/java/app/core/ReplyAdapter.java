/*
 * Fills one list row per reply from the adapter's items, showing the replier's avatar, nickname,
 * reply text, the text it answers and the time formatted by AppUtils.formatTime.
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

/** The replies to the user, to a comic comment or to a topic: who, what, to what and when. */
public class ReplyAdapter extends BaseListAdapter<ReplyItem> {

    public ReplyAdapter(Context context, List<ReplyItem> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled one is passed in. Because rows are reused,
        // every view below must be set on each call, or a reused row would keep the previous
        // reply's values.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_reply, parent, false);
        }
        ReplyItem reply = items.get(position);
        // The avatar is loaded by address, and R.drawable.u9 is passed as the image for the loader
        // to use in its place.
        ImageLoader2.loadImage((ImageView) convertView.findViewById(R.id.user_profile), reply.avatar, R.drawable.u9);
        ((TextView) convertView.findViewById(R.id.nickname)).setText(reply.nickname);
        ((TextView) convertView.findViewById(R.id.content)).setText(reply.content);
        ((TextView) convertView.findViewById(R.id.title)).setText(reply.toContent);
        ((TextView) convertView.findViewById(R.id.time)).setText(AppUtils.formatTime(reply.time));
        return convertView;
    }
}
