/*
 * List adapter that shows DownloadItem rows, reusing recycled views and binding each item through
 * an ItemHolder kept in the view's tag.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cartoonreader.R;

import java.util.List;

public class ItemListAdapter extends BaseListAdapter<DownloadItem> {
    public ItemListAdapter(Context context, List<DownloadItem> dataSet) {
        super(context, dataSet);
    }

    @Override
    @Nullable2
    public View getView(int position, @Nullable2 View convertView, ViewGroup parent) {
        // Only new rows are inflated and given a holder; recycled rows reuse the tag set here, so
        // every row view must carry an ItemHolder.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.i6, parent, false);
            convertView.setTag(new ItemHolder(convertView));
        }
        ((ItemHolder) convertView.getTag()).bind(getItem(position));
        return convertView;
    }
}
