/*
 * Displays a comic's chapter catalog: a header with the serial or complete state and the latest
 * publish time, a sort toggle, and a four-column chapter grid whose title rows span the full
 * width. onFinishInflate binds the child views, and setCatalog must come after it. The first
 * setCatalog call builds the adapter, layout manager and decoration. Later calls only move the
 * selection and scroll. A blank view takes the difference between the screen sides, and clicks on
 * the sort label or icon flip the order and report it through Analytics.
 */
package com.netease.cartoonreader.view;

import app.core.uafad;

import app.core.Analytics;
import app.core.CacheFiles;
import app.core.CatalogDataObserver;
import app.core.CommonUtils;
import app.core.ChapterListAdapter2;
import app.core.DownloadItem;
import app.core.DownloadRecord;
import app.core.FileUtils;
import app.core.StringDecoder;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;

import java.util.List;

public class ComicCatalogView extends LinearLayout implements View.OnClickListener {

	private View blankView;
	private View catalogHead;
	private TextView stateText;
	private TextView totalText;
	private TextView lastPublishTimeText;
	private TextView sortText;
	private ImageView sortImage;
	private RecyclerView catalogRecyclerView;
	/**
	 * Stays null until the first setCatalog call, and setCatalog uses it to tell a first call from
	 * a repeat.
	 */
	private ChapterListAdapter2 adapter;
	/**
	 * Scroll offset used when the list is descending: the short screen side minus 88dp, set in
	 * setCatalog.
	 */
	private int listOffset;
	/**
	 * Kept so onClick can report the comic id with each order change.
	 */
	private DownloadItem comicInfo;

	public ComicCatalogView(Context context) {
		super(context);
	}

	public ComicCatalogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ComicCatalogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		blankView = findViewById(R.id.blank_view);

		catalogHead = findViewById(R.id.catalog_head);
		stateText = catalogHead.findViewById(R.id.state);
		totalText = catalogHead.findViewById(R.id.total);
		lastPublishTimeText = catalogHead.findViewById(R.id.last_publish_time);
		sortText = catalogHead.findViewById(R.id.sort_text);
		sortImage = catalogHead.findViewById(R.id.sort_image);

		catalogRecyclerView = findViewById(R.id.recyclerView_catalog);
	}

	/**
	 * chapters must not be empty, because get(0) on an empty list throws before any view is
	 * touched.
	 */
	public void setCatalog(@uafad List<DownloadRecord> chapters, @uafad DownloadItem info, @uafad String chapterId, ChapterListAdapter2.OnItemClickListener listener) {
		// A repeat call ignores the new chapters, info and listener; it only reselects and scrolls
		// within the existing adapter.
		if (adapter != null) {
			adapter.selectItem(chapterId);
			scrollToItem(chapterId);
			return;
		}

		comicInfo = info;
		updateHeader(info);

		// When the first chapter's download state is 0, the header gets extra bottom padding from
		// a dimension resource.
		boolean topGap = chapters.get(0).getDownloadState() == 0;

		int w = getResources().getDisplayMetrics().widthPixels;
		int h = getResources().getDisplayMetrics().heightPixels;
		// On a 1920x1080 landscape screen the blank width is 840 and listOffset is 1080 minus 88dp
		// (816 at density 3). In portrait the roles swap, and the blank height becomes h - w.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ViewGroup.LayoutParams lp = blankView.getLayoutParams();
			lp.width = w - h;
			blankView.setLayoutParams(lp);
			listOffset = h - CacheFiles.dipToPx(getContext(), 88.0F);
		} else {
			ViewGroup.LayoutParams lp = blankView.getLayoutParams();
			lp.height = h - w;
			blankView.setLayoutParams(lp);
			listOffset = w - CacheFiles.dipToPx(getContext(), 88.0F);
		}

		if (topGap) {
			int extra = getResources().getDimensionPixelSize(R.dimen.kz);
			catalogHead.setPadding(catalogHead.getPaddingLeft(),
					catalogHead.getPaddingTop(), catalogHead.getPaddingRight(),
					extra);
		}

		adapter = new ChapterListAdapter2(chapters, info, chapterId, listener);
		// Four spans per row; the lookup gives title positions all four so each title sits on its
		// own row.
		GridLayoutManager glm = new GridLayoutManager(getContext(), 4);
		glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){
			@Override
			public int getSpanSize(int position) {
				return adapter.isTitleAt(position) ? 4 : 1;
			}
		});

		while (catalogRecyclerView.getItemDecorationCount() > 0) catalogRecyclerView.removeItemDecorationAt(0);
		catalogRecyclerView.setLayoutManager(glm);
		catalogRecyclerView.setItemAnimator(null);
		// One CatalogDataObserver object serves as both the item decoration and the adapter's
		// observer, and it is given the adapter's display list.
		CatalogDataObserver dataObserver = new CatalogDataObserver(getContext(), 0);
		dataObserver.setChapters(adapter.getDisplayList());
		catalogRecyclerView.addItemDecoration(dataObserver);
		adapter.setObserver(dataObserver);
		catalogRecyclerView.setAdapter(adapter);
		// Scrolling happens only after setAdapter, so indexOfItem and the layout manager refer to
		// the new list.
		scrollToItem(chapterId);
	}

	/**
	 * A complete comic gets the integrity string, a disabled state label and the "last update"
	 * format; a serial comic gets an enabled label and the "lately update" format. totalText is
	 * hidden either way.
	 */
	private void updateHeader(DownloadItem info) {
		Resources res = getResources();
		String lastPubTime = CommonUtils.formatDate(info.getLatestPublishTime());
		if (info.isIntegrityEnabled()) {
			stateText.setText(stateText.getResources().getString(R.string.detail_comic_state_intergrity));
			stateText.setEnabled(false);
			lastPublishTimeText.setText(String.format(res.getString(R.string.detail_last_update), lastPubTime));
			totalText.setVisibility(View.GONE);
		} else {
			stateText.setText(res.getString(R.string.detail_comic_state_serial));
			totalText.setVisibility(View.GONE);
			stateText.setEnabled(true);
			lastPublishTimeText.setText(String.format(res.getString(R.string.detail_lately_update), lastPubTime));
		}

		// Both sort views share this view's onClick, so tapping either one toggles the order.
		sortImage.setOnClickListener(this);
		sortText.setOnClickListener(this);
	}

	/**
	 * Descending order places the chapter listOffset pixels from the top; ascending order places
	 * it at the top edge.
	 */
	private void scrollToItem(@uafad String chapterId) {
		if (adapter != null && catalogRecyclerView != null) {
			if (adapter.isDescending()) {
				((GridLayoutManager) catalogRecyclerView.getLayoutManager()).scrollToPositionWithOffset(adapter.indexOfItem(chapterId), listOffset);
			} else {
				((GridLayoutManager) catalogRecyclerView.getLayoutManager()).scrollToPositionWithOffset(adapter.indexOfItem(chapterId), 0);
			}
		}
	}

	/**
	 * The click listeners are attached only inside setCatalog, which creates the adapter in the
	 * same call, so adapter is set by the time a click arrives.
	 */
	@Override
	public void onClick(View v) {
		boolean descending = adapter.toggleOrder();
		sortText.setText(descending ? R.string.detail_sort : R.string.detail_sort_reverse);
		sortImage.setImageResource(descending ? R.drawable.q4 : R.drawable.q3);
		if (comicInfo != null) {
			// The order is sent as "desc" when descending and as an empty string otherwise.
			String _order = descending ? "desc" : "";
			Analytics.resetAll(StringDecoder.decode(new byte[]{}), comicInfo.getId(), _order);
		}
	}

}
