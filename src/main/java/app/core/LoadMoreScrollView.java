/*
 * A scroll view that reports reaching the bottom: when a vertical over-scroll is clamped at a
 * nonzero offset while more data exists and no load is running, it marks itself loading and calls
 * the listener. The caller must clear loading with setIsLoading(false) after each load, or the
 * listener is never called again.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class LoadMoreScrollView extends ScrollView {
	public LoadMoreScrollView(Context context) {
		super(context);
	}
	public LoadMoreScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	public LoadMoreScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	private boolean hasMore;
	private boolean loading;
	private OnLastItemVisibleListener lastItemListener;
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		// scrollY != 0 rules out clamping at the top.
		if(lastItemListener != null && scrollY != 0 && clampedY && !loading && hasMore) {
			loading = true;
			lastItemListener.onLastItemVisible();
		}
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}
	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		lastItemListener = listener;
	}
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	public void setIsLoading(boolean loading) {
		this.loading = loading;
	}
	public interface OnLastItemVisibleListener {
		public void onLastItemVisible();
	}
}
