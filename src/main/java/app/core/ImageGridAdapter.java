/*
 * List adapter that shows each TopicInfo row in one of three layouts by its image count, with an
 * extra footer row at the end that shows a loading indicator. getCount adds the footer only when
 * there are items, and getItemViewType maps a position past the last item to the loading type.
 * While loading is switched on, every footer draw starts the spinner and posts a LoadMoreEvent on
 * the EventBus, so the footer scrolling into view triggers the next page.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valtazo.util.LoadMoreEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.TopicInfo;
import com.netease.cartoonreader.view.topic.TopicInfoHolder;

import java.util.List;

public class ImageGridAdapter extends BaseListAdapter<TopicInfo> {

    private static final int TYPE_TEXT = 0;
    private static final int TYPE_SMALL_IMAGES = 1;
    private static final int TYPE_LARGE_IMAGES = 2;
    private static final int TYPE_LOADING = 3;

    private int smallItemWidth;
    private int smallItemHeight;
    private int largeItemWidth;
    private int largeItemHeight;
    private boolean loadingVisible;
    /**
     * The item most recently bound in getView.
     */
    private TopicInfo currentItem;

    public ImageGridAdapter(Context context, List<TopicInfo> list) {
        super(context, list);
        computeItemSizes();
    }

    private void computeItemSizes() {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // On a 1080 px wide screen the small cell is 311 px wide and 238 px high (311 * 0.767,
        // truncated).
        smallItemWidth = (int) (screenWidth * 0.288F);
        smallItemHeight = (int) (smallItemWidth * 0.767F);

        // Three large cells share the screen width after CommonUtils.dpToPx(context, 48) pixels
        // are taken off, each keeping the same 0.767 height ratio.
        largeItemWidth = (screenWidth - CommonUtils.dpToPx(context, 48.0F)) / 3;
        largeItemHeight = (int) (largeItemWidth * 0.767F);
    }

    @Override
    @Nullable2
    public View getView(int position, @Nullable2 View convertView, ViewGroup parent) {
        // With no items getCount is 0, so rendering is left to the base adapter.
        if (items == null || items.size() <= 0) {
            return super.getView(position, convertView, parent);
        } else {
            int viewType = getItemViewType(position);
            if (viewType == TYPE_TEXT) {
                // Text, small and large rows reuse convertView and the holder stored in its tag;
                // the list recycles views only within a type, so the tag's holder class matches.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.ig, null);
                    convertView.setTag(new TopicInfoHolder(convertView));
                }
                TopicInfoHolder holder = (TopicInfoHolder) convertView.getTag();
                currentItem = items.get(position);
                holder.bind(currentItem, 1, false, false);
            } else if (viewType == TYPE_SMALL_IMAGES) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.ih, null);
                    convertView.setTag(new ImageHolder(
                            convertView,
                            smallItemWidth,
                            smallItemHeight)
                    );
                }
                ImageHolder holder = (ImageHolder) convertView.getTag();
                currentItem = items.get(position);
                holder.bind(currentItem, 1, false, false);
            } else if (viewType == TYPE_LARGE_IMAGES) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.ij, null);
                    convertView.setTag(new ImageGroupHolder(
                            convertView,
                            largeItemWidth,
                            largeItemHeight)
                    );
                }
                ImageGroupHolder holder = (ImageGroupHolder) convertView.getTag();
                currentItem = items.get(position);
                holder.bind(currentItem, 1, false, false);
            } else if (viewType == TYPE_LOADING) {
                // The footer is inflated fresh on every call and never reuses convertView.
                convertView = inflater.inflate(R.layout.l0, null);
                ImageView loadingImage = (ImageView) convertView.findViewById(R.id.loading);
                if (loadingVisible) {
                    loadingImage.clearAnimation();
                    loadingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.bd));
                    ((AnimationDrawable) loadingImage.getDrawable()).start();
                    // Posted each time the footer is drawn while loading is on, so callers must
                    // switch loading off to stop further requests.
                    EventBus.getInstance().post(new LoadMoreEvent(
                            1
                    ));
                } else {
                    loadingImage.setImageResource(R.drawable.t5);
                }
            }
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        if (items == null || items.size() <= 0) {
            return TYPE_LOADING;
        }

        if (position >= 0 && position < items.size()) {
            TopicInfo item = items.get(position);
            // A null image list counts as zero images: 0 gives text, 1 or 2 small images, 3 or
            // more large images.
            int length = item.imgList == null ? 0 : item.imgList.length;

            if (length == 0) return TYPE_TEXT;
            if (length < 3) return TYPE_SMALL_IMAGES;
            if (length >= 3) return TYPE_LARGE_IMAGES;
        } else if (position == items.size()) {
        }

        // Reached for the footer position, which equals items.size(), and for any out-of-range
        // position.
        return TYPE_LOADING;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getCount() {
        if (items == null || items.size() == 0) {
            return 0;
        }
        // One more than the item count for the footer; 5 items give 6 rows, row 5 being the
        // footer.
        return items.size() + 1;
    }

    public void setLoading(boolean loading) {
        this.loadingVisible = loading;
    }

    public void setLoadingFromText(String text) {
        // Loading is on for any non-empty text, off for null or empty.
        this.setLoading(!TextUtils.isEmpty(text));
    }

}
