/*
 * Shows ResourceInfo albums as list rows with a name, a formatted count and a thumbnail. getView
 * reuses rows through a ViewHolder kept in the view tag, and bind fills it. The thumbnail is
 * fetched through ImageLoader3 with this adapter as the callback, so onBitmapLoaded puts the
 * finished bitmap into the ImageView.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.cartoonreader.R;

import java.util.List;

public class AlbumAdapter extends BaseListAdapter<ResourceInfo>  implements ImageBitmapListener {
    private int thumbSize;

    public AlbumAdapter(Context context, List<ResourceInfo> list) {
        super(context, list);
        // Pixel size read once here and passed to every thumbnail load.
        thumbSize = context.getResources().getDimensionPixelSize(R.dimen.mg);
    }

    @Nullable
    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gb, null);
            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        // Holds for both new and recycled rows, because each newly inflated row gets its holder
        // set as its tag just above.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.bind(items.get(position));
        return convertView;
    }

    class ViewHolder {
        private ImageView thumbnail;
        private TextView nameText;
        private TextView countText;

        public ViewHolder(View item) {
            thumbnail = item.findViewById(R.id.album_thumbnail);
            nameText = item.findViewById(R.id.album_name);
            countText = item.findViewById(R.id.album_num);
        }

        public void bind(@NotNull ResourceInfo info) {
            nameText.setText(info.name);
            countText.setText(String.format(context.getString(R.string.topic_select_local_pic_count), info.count));

            // The placeholder goes in first, so a recycled row stops showing the previous album's
            // picture while the new load runs.
            thumbnail.setImageResource(R.drawable.a40);
            ImageLoader3.getInstance().load(info.url, thumbnail, thumbSize, ImageLoadType.THUMBNAIL, AlbumAdapter.this);
        }
    }

    @Override
    public void onBitmapLoaded(@NotNull ImageView view, @Nullable Bitmap bitmap) {
        if (bitmap != null)
            view.setImageBitmap(bitmap);
    }
}
