/*
 * Splits a list of items into pages of columns × rows cells inside a ViewPager, and adds a dot
 * indicator when there is more than one page. setData works out the page count and installs the
 * adapter. The adapter builds each ContentTabPage, which asks the subclass's createItemView for
 * every item in its slice, tags each view with its index in the whole list, and lays the views out
 * as a grid sized by the subclass's item and spacing getters. A click on any cell goes through
 * onClick to setCurrentView, which moves the selected state and notifies the listener. Set columns
 * and rows before setData, because both the paging and the page filling read them.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.ResourceIds;
import com.netease.cartoonreader.widget.DotIndicator;

import java.util.List;

public abstract class ContentTabViewPager<T> extends LinearLayout implements View.OnClickListener {

	protected Context context;
	private ChildHeightViewPager viewPager;
	private DotIndicator indicator;
	private ContentTabPageAdapter adapter;
	private int pageHeight;
	private View selectedView;
	private OnItemSelectedListener itemSelectedListener;
	/**
	 * The defaults give 8 cells per page unless styled attributes or the setters change them.
	 */
	protected int columns = 4;
	protected int rows = 2;
	private int dotMarginTop = 8;
	@Nullable
	protected List<T> items;
	protected View currentView;

	public ContentTabViewPager(Context context) {
		super(context);
		initViews(context);
	}

	public ContentTabViewPager(@NonNull Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromAttributes(context, attrs);
	}

	private void initFromAttributes(@NonNull Context context, AttributeSet attrs) {
		initViews(context);
		// The one-argument constructor skips this step, so views built in code keep the field
		// defaults.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.ContentTabViewPager);
		if (typedArray != null) {
			// Attributes are read by index (0 is columns, 2 is rows, 1 is the dot margin), and
			// each default matches its field's default.
			columns = typedArray.getInt(0, 4);
			rows = typedArray.getInt(2, 2);
			dotMarginTop = typedArray.getInt(1, 8);
			typedArray.recycle();
		}
	}

	private void initViews(Context context) {
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		viewPager = new ChildHeightViewPager(context);
		// Keeps up to four pages on each side of the current one alive instead of rebuilding them
		// while swiping.
		viewPager.setOffscreenPageLimit(4);
		LinearLayout.LayoutParams viewPagerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(viewPager, viewPagerParams);
	}

	public void setData(@Nullable List<T> items) {
		// Null or empty input returns early and leaves any earlier items and adapter in place.
		if (items == null || items.size() == 0) {
			return;
		}
		this.items = items;
		int dataSize = items.size();
		int pageAmount = 0;
		int itemCountPerPage = columns * rows;
		// This is ceiling division with a minimum of one page: with 8 cells per page, 5 items give
		// 1 page, 16 give 2, and 17 give 16/8 + 1 = 3.
		if (dataSize <= itemCountPerPage) {
			pageAmount = 1;
		} else {
			if (dataSize % itemCountPerPage == 0) {
				pageAmount = dataSize / itemCountPerPage;
			} else {
				pageAmount = dataSize / itemCountPerPage + 1;
			}
		}
		adapter = new ContentTabPageAdapter(pageAmount);
		viewPager.setAdapter(adapter);
		// The page change listener is registered only together with the indicator, because
		// onPageSelected dereferences indicator.
		if (pageAmount > 1) {
			indicator = new DotIndicator(context);
			LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// dotMarginTop is in dp; at density 3 the default of 8 becomes a 24 px top margin.
			indicatorParams.topMargin = (int) (context.getResources().getDisplayMetrics().density * dotMarginTop);
			addView(indicator, indicatorParams);
			indicator.setItemResources(R.layout.view_item_dot_banner,R.drawable.skin_selector_indicator_find);
			indicator.setTotalItems(pageAmount);
			indicator.setCurrentItem(0);
			viewPager.addOnPageChangeListener(pageChangeListener);
		}
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public void setDotMargingTop(int dotMargingTop) {
		this.dotMarginTop = dotMargingTop;
	}

	@NonNull
	public abstract View createItemView(int itemIndex);

	public abstract int getSpacingHorizontal();

	public abstract int getSpacingVertical();

	public abstract int getItemWidth();

	public abstract int getItemHeight();

	@Override
	public void onClick(@NonNull View v) {
		setCurrentView(v);
	}

	protected View getCurrentView() {
		return currentView;
	}

	/**
	 * currentView is updated even on a repeat click, but the listener fires only when the
	 * selection actually moves, and on the first selection the from view is null.
	 */
	private void setCurrentView(@NonNull View view) {
		currentView = view;

		if (selectedView != null && selectedView == view) {
			return;
		}

		if (selectedView != null) {
			selectedView.setSelected(false);
		}
		view.setSelected(true);
		// The tag is the global item index that populate stored, so it only holds for views
		// created there.
		int position = (int) view.getTag();
		if (itemSelectedListener != null) {
			itemSelectedListener.onItemSelected(position, selectedView, view);
		}
		selectedView = view;
	}

	class ContentTabPageAdapter extends PagerAdapter {
		private int pageCount;

		public ContentTabPageAdapter(int pageCount) {
			this.pageCount = pageCount;
		}

		@Override
		public int getCount() {
			return pageCount;
		}

		@NonNull
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is filled with its item views before it is added to the container.
			ContentTabPage page = new ContentTabPage(context, position);
			page.populate();
			container.addView(page);
			return page;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	class ContentTabPage extends ViewGroup {

		private int pageIndex;

		public ContentTabPage(Context context, int pageIndex) {
			super(context);
			this.pageIndex = pageIndex;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
			// The page height covers all rows plus padding plus the gaps between rows; with item
			// height 100, 2 rows, spacing 10 and no padding it is 2*100 + 10 = 210, and the width
			// comes from the parent.
			pageHeight = getItemHeight() * rows
					+ getPaddingTop()
					+ getPaddingBottom()
					+ getSpacingVertical() * (rows - 1);
			setMeasuredDimension(parentWidth, pageHeight);

			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
			}
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			if (getChildCount() == 0) {
				return;
			}
			int startLeft = getPaddingLeft();
			int startTop = getPaddingTop();
			// Every cell is placed using the first child's measured size, so all cells share one
			// size.
			View child = getChildAt(0);
			int itemWidth = child.getMeasuredWidth();
			int itemHeight = child.getMeasuredHeight();
			for (int i = 0; i < getChildCount(); i++) {
				// Cells fill row by row: with 4 columns, child 5 lands in row 1, column 1, at left
				// = paddingLeft + 1*(itemWidth + spacing).
				int currentRow = i / columns;
				int currentColumn = i % columns;
				int currentLeft = startLeft + currentColumn * (itemWidth + getSpacingHorizontal());
				int currentTop = startTop + currentRow * (itemHeight + getSpacingVertical());
				View childView = getChildAt(i);
				childView.layout(currentLeft, currentTop, currentLeft + itemWidth, currentTop + itemHeight);
			}
		}

		public void populate() {
			// The slice starts at a global index, so with 8 cells per page, page 2 starts at item
			// 16; the last page stops early when items run out.
			int startIndex = pageIndex * columns * rows;
			int perPageCount = 0;
			while (perPageCount < columns * rows && startIndex < items.size()) {
				View view = createItemView(startIndex);
				LayoutParams params = new LayoutParams(getItemWidth(), getItemHeight());
				view.setTag(startIndex);
				view.setOnClickListener(ContentTabViewPager.this);
				addView(view, params);
				// Only the very first item overall, which sits on page 0, is selected
				// automatically when its page is built, and this fires the listener once.
				if (startIndex == 0) {
					setCurrentView(view);
				}
				perPageCount++;
				startIndex++;
			}
		}

	}

	interface OnItemSelectedListener {
		void onItemSelected(int position, View from, View to);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener l) {
		itemSelectedListener = l;
	}

	@NonNull
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int i, float v, int i1) {
		}

		@Override
		public void onPageSelected(int i) {
			// Keeps the highlighted dot in step with the page that was swiped to.
			indicator.setCurrentItem(i);
		}

		@Override
		public void onPageScrollStateChanged(int i) {

		}
	};

}
