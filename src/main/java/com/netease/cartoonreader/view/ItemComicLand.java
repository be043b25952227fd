/*
 * Shows one comic picture in the landscape reader and pages through the remarks attached to it.
 * The bound ComicPage selects a RemarkList that ConfigManager caches by comic and picture id. load
 * shows the list's first page or asks CardRequester for it, and showNext, showPrevious and
 * showRemark move pageIndex across that list. Pages missing from the cache are requested, and each
 * reply arrives as a CardEvent whose request id must match the one stored here. RemarkEvents add
 * or remove single remarks, or append the next page, for this picture. bind must run before the
 * other methods, since several of them dereference page.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.event.CardEvent;
import com.common.event.EventBus;
import com.common.event.RemarkEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.image.ImageLoader;
import com.netease.cartoonreader.manager.ConfigManager;
import com.netease.cartoonreader.request.CardRequester;
import com.netease.cartoonreader.transaction.data.RemarksInfo;
import com.netease.cartoonreader.transaction.local.ComicPage;
import com.netease.cartoonreader.transaction.local.RemarkList;
import com.netease.cartoonreader.util.ToastHelper;

import java.util.List;

public class ItemComicLand extends FrameLayout {

	ComicLandImage imageView;
	private TextView retryView;
	private TextView errorIndexView;
	/**
	 * True once the first remarks page is on the image. load does nothing while it is set, and
	 * unload acts only when it is set.
	 */
	private boolean loaded;
	ComicPage page;
	/**
	 * Index of the remarks page now shown within the cached RemarkList, starting at 0.
	 */
	private int pageIndex;
	ImageLoader imageLoader;
	/**
	 * Id of the outstanding preload request, or -1 when none is pending. It keeps load from
	 * sending a second request and lets the handler ignore replies meant for other items.
	 */
	private int preloadRequestId = -1;
	/**
	 * Id of the outstanding request for a further remarks page, or -1 when none is pending.
	 */
	private int nextRequestId = -1;
	float[] margins;
	/**
	 * Chooses how a page that arrives later is shown: true replaces the remarks on screen, false
	 * queues them behind the current ones.
	 */
	private boolean goingNext;

	public ItemComicLand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ItemComicLand(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ItemComicLand(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered only while attached, so detached items receive no CardEvent or RemarkEvent.
		EventBus.register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		EventBus.unregister(this);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		imageView = (ComicLandImage) this.findViewById(R.id.image);
		errorIndexView = (TextView) this.findViewById(R.id.error_index);
		retryView = (TextView) this.findViewById(R.id.totry);
		View errorView = this.findViewById(R.id.error);
		retryView.setOnClickListener(new LandRetryClickListener(this, errorView));
	}

	/**
	 * Points this recycled item at a new page and resets all remark paging state, so request ids
	 * and pageIndex left from a previous picture cannot match replies for this one. margins are
	 * only stored here.
	 */
	public void bind(ComicPage page, ImageLoader imageLoader, float[] margins) {
		this.page = page;
		this.imageLoader = imageLoader;
		this.margins = margins;

		// Shown 1-based: page index 0 displays as 1.
		errorIndexView.setText(String.valueOf(page.getIndex() + 1));

		imageView.resetRemarks();

		imageView.setPicId(page.getPicId());

		pageIndex = 0;
		loaded = false;
		goingNext = false;
		preloadRequestId = -1;
		nextRequestId = -1;
	}

	public RectF getRect() {
		return imageView.getRect();
	}

	/**
	 * Returns null while the image view holds no drawable yet.
	 */
	public Bitmap getBitmap() {
		BitmapDrawable d = (BitmapDrawable) imageView.getDrawable();
		return d != null ? d.getBitmap() : null;
	}
	
	/**
	 * Handles replies from CardRequester. A reply counts only when its requestId equals the id
	 * stored when the request was sent, so replies for other items or for a picture bound earlier
	 * are dropped.
	 */
	public void onEventMainThread(CardEvent event) {
		switch (event.type) {
		case 275:
			// remarks of this picture loaded
			if (event.data != null && preloadRequestId == event.requestId) {
				preloadRequestId = -1;
				RemarkList remarks = (RemarkList) event.data;
				imageView.addRemarks(remarks.getRemarks(0), ConfigManager.getInstance().isRemarksVisible());
				loaded = true;
			}
			break;
		case 287:
			// next page of remarks loaded
			if (nextRequestId == event.requestId && event.data != null) {
				nextRequestId = -1;
				// The next-page reply is acted on only while the config reports remarks as not
				// visible; otherwise the request id is just cleared.
				if (!ConfigManager.getInstance().isRemarksVisible()) {
					boolean left = false;
					int page = (Integer) event.data;
					// Only the page directly after the current one is accepted: with pageIndex 2,
					// a reply for page 3 is shown and one for page 5 is dropped.
					if (pageIndex + 1 == page) {
						left = true;
					}
					if (left) {
						RemarkList remarks = ConfigManager.getInstance().getRemarkList(this.page.getComicId(),
								this.page.getPicId());
						pageIndex = page;
						// goingNext was set by showNext or by showRemark(true) when the request
						// went out.
						if (goingNext) {
							imageView.replaceRemarks(remarks.getRemarks(page));
						} else {
							imageView.queueRemarks(remarks.getRemarks(page),
									ConfigManager.getInstance().isRemarksVisible());
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * Type 0 carries a picture id and appends the next remarks page for that picture. Type 1
	 * carries an array of picture id, remark and a Boolean that adds the remark when true and
	 * removes it when false. Events for other pictures are ignored.
	 */
	public void onEventMainThread(RemarkEvent event) {
		if (event.type == 0) {
			String picId = (String) event.data;
			if (page.getPicId().equals(picId)) {
				showRemark(false);
			}
		} else if (event.type == 1) {
			Object[] data = (Object[]) event.data;
			String picId = (String) data[0];
			if (page.getPicId().equals(picId)) {
				RemarksInfo info = (RemarksInfo) data[1];
				boolean flag = (Boolean) data[2];
				if (flag) {
					imageView.addRemark(info);
				} else {
					imageView.removeRemark(info);
				}
			}
		}
	}

	/**
	 * Shows the first remarks page once per binding. It uses the cache straight away if possible;
	 * otherwise it sends a single preload request, and the reply sets loaded in the CardEvent
	 * handler.
	 */
	public void load() {
		if (this.page != null && !loaded) {
			RemarkList remarkList = ConfigManager.getInstance().getRemarkList(page.getComicId(), page.getPicId());
			if (remarkList == null) {
				if (preloadRequestId == -1) {
					preloadRequestId = CardRequester.getInstance().requestPreload(page);
				}
			} else {
				imageView.addRemarks(remarkList.getRemarks(0), ConfigManager.getInstance().isRemarksVisible());
				loaded = true;
			}
		}
	}

	public void unload() {
		if (loaded) {
			imageView.enableRemarks();
		}
	}

	public void pauseImage() {
		imageView.disableRemarks();
	}

	public void resumeImage() {
		imageView.clearRemarks();
	}

	public void recycleImage() {
		imageView.cancelPendingRemarks();
	}

	/**
	 * Steps back one remarks page when replaceIfEmpty reports true for the current page: from
	 * pageIndex 2 it shows page 1, and at page 0 it shows a toast instead. No request is ever sent
	 * from here.
	 */
	public void showPrevious() {
		RemarkList remarkList = ConfigManager.getInstance().getRemarkList(page.getComicId(), page.getPicId());
		if (remarkList == null) {
			ToastHelper.show(getContext(), R.string.comic_remark_no_pre);
			return;
		}
		if (imageView.replaceIfEmpty(remarkList.getRemarks(pageIndex))) {
			if (pageIndex == 0) {
				ToastHelper.show(getContext(), R.string.comic_remark_no_pre);
			} else {
				int nextIndex = pageIndex - 1;
				pageIndex = nextIndex;
				imageView.replaceRemarks(remarkList.getRemarks(nextIndex));
			}
		}
	}

	/**
	 * Advances to the following remarks page when replaceIfEmpty reports true and the current page
	 * has a non-empty next cursor. A cached page is shown at once, replacing or adding according
	 * to replace; otherwise one request is sent and the CardEvent handler shows the page later.
	 * Toasts appear only when replace is true, so the append path from RemarkEvent stays silent.
	 */
	public void showRemark(boolean replace) {
		if (imageView == null) {
			return;
		}
		// Stored before any early return, so a pending reply is shown the way this latest call
		// asked.
		goingNext = replace;
		RemarkList remarkList = ConfigManager.getInstance().getRemarkList(page.getComicId(), page.getPicId());
		if (remarkList == null) {
			if (replace) {
				ToastHelper.show(getContext(), R.string.comic_remark_no_next);
			}
			return;
		}
		if (imageView.replaceIfEmpty(remarkList.getRemarks(pageIndex))) {
			if (!TextUtils.isEmpty(remarkList.getNextCursor(pageIndex))) {
				int nextIndex = pageIndex + 1;
				List<RemarksInfo> remarks = remarkList.getRemarks(nextIndex);
				if (remarks != null) {
					pageIndex = nextIndex;
					if (replace) {
						imageView.replaceRemarks(remarks);
					} else {
						imageView.addRemarks(remarks, ConfigManager.getInstance().isRemarksVisible());
					}
				} else {
					if (nextRequestId == -1) {
						nextRequestId = CardRequester.getInstance().requestNext(remarkList, pageIndex);
					}
				}
			} else if (replace) {
				ToastHelper.show(getContext(), R.string.comic_remark_no_next);
			}
		}
	}

	/**
	 * Cycles through remarks pages. A single page with no next cursor means there is nothing more.
	 * A next cursor advances from the cache or requests the page. An empty cursor on a later page
	 * wraps to page 0: with pages 0 to 2 cached and page 2 lacking a cursor, a call at pageIndex 2
	 * shows page 0.
	 */
	public void showNext() {
		if (imageView == null || page == null) {
			return;
		}
		RemarkList remarkList = ConfigManager.getInstance().getRemarkList(page.getComicId(), page.getPicId());
		if (remarkList == null) {
			ToastHelper.show(getContext(), R.string.comic_remark_no_next);
			return;
		}
		if (imageView.replaceIfEmpty(remarkList.getRemarks(pageIndex))) {
			// Checked before the cursor test, so a one-page list without a cursor gets a toast
			// rather than redisplaying page 0 through the wrap branch.
			if (remarkList.getPageCount() == 1 && TextUtils.isEmpty(remarkList.getNextCursor(0))) {
				ToastHelper.show(getContext(), R.string.comic_remark_no_next);
			} else if (!TextUtils.isEmpty(remarkList.getNextCursor(pageIndex))) {
				int nextIndex = pageIndex + 1;
				List<RemarksInfo> remarks = remarkList.getRemarks(nextIndex);
				if (remarks != null) {
					pageIndex = nextIndex;
					imageView.replaceRemarks(remarks);
				} else {
					if (nextRequestId == -1) {
						// Set only when a request actually goes out, so the reply replaces the
						// shown remarks.
						goingNext = true;
						nextRequestId = CardRequester.getInstance().requestNext(remarkList, pageIndex);
					}
				}
			} else {
				// wrap around to the first page of remarks
				pageIndex = 0;
				List<RemarksInfo> remarks = remarkList.getRemarks(pageIndex);
				if (remarks != null) {
					imageView.replaceRemarks(remarks);
				}
			}
		}
	}

}
