/*
 * Shows one comic picture in the portrait reader, starting its image load on bind and paging
 * through the remarks attached to the picture. The RemarkList for the picture is read from
 * ConfigManager by comic and picture id, and pageIndex marks the page on screen. Pages that are
 * not cached are fetched through CardRequester, and the reply arrives as a CardEvent matched by
 * request id. RemarkEvents for the same picture add or remove a single remark or append the next
 * page. bind must come before the remark methods, which read page.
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

public class ItemComicPort extends FrameLayout {

	private TextView indexView;
	ComicImageView comicImage;
	private TextView retryView;
	ComicPage page;
	ImageLoader imageLoader;
	/**
	 * Id of the pending first-page request, or -1. load sends at most one while it is pending.
	 */
	private int loadRequestId = -1;
	/**
	 * Id of the pending request for a later remarks page, or -1.
	 */
	private int nextRequestId = -1;
	private TextView errorIndexView;
	/**
	 * Remarks page on screen, as an index into the cached RemarkList; bind resets it to 0.
	 */
	private int pageIndex;
	/**
	 * Set once the first remarks page has been added for the current binding.
	 */
	private boolean loaded;
	View errorView;
	/**
	 * Whether a page that arrives later replaces what is shown (true) or is queued behind it
	 * (false).
	 */
	private boolean goingNext;

	public ItemComicPort(Context context) {
		super(context);
	}

	public ItemComicPort(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ItemComicPort(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Events reach this item only between attach and detach.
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

		indexView = (TextView) this.findViewById(R.id.index);
		comicImage = (ComicImageView) this.findViewById(R.id.zoomimage);
		errorView = this.findViewById(R.id.error);
		errorIndexView = (TextView) this.findViewById(R.id.error_index);
		retryView = (TextView) this.findViewById(R.id.totry);
		// errorView is kept in a field because bind passes it to loadPage.
		retryView.setOnClickListener(new PortRetryClickListener(this));
	}

	/**
	 * Rebinds a recycled item. It clears remark state and request ids so stale replies no longer
	 * match, shows the 1-based page number in both the normal and the error label, and makes the
	 * image visible again.
	 */
	public void bind(ComicPage page, ImageLoader imageLoader) {
		this.page = page;
		this.imageLoader = imageLoader;
		pageIndex = 0;
		loaded = false;
		loadRequestId = -1;
		nextRequestId = -1;
		String index = String.valueOf(this.page.getIndex() + 1);
		indexView.setText(index);
		comicImage.setPicId(this.page.getPicId());
		comicImage.setVisibility(View.VISIBLE);
		errorIndexView.setText(index);

		// A cache hit skips loadPage; on a miss loadPage also receives the error view.
		if (!this.imageLoader.loadFromCache(comicImage, page)) {
			imageLoader.loadPage(comicImage, page, errorView);
		}
	}

	/**
	 * Adds the first remarks page, from the cache if ConfigManager has the list, otherwise after a
	 * preload reply. loadRequestId guards against sending the request twice while one is pending.
	 */
	public void load() {
		if (this.page != null && !loaded) {
			RemarkList remarkList = ConfigManager.getInstance().getRemarkList(page.getComicId(), page.getPicId());
			if (remarkList == null) {
				if (loadRequestId == -1) {
					loadRequestId = CardRequester.getInstance().requestPreload(page);
				}
			} else {
				comicImage.addRemarks(remarkList.getRemarks(0), ConfigManager.getInstance().isRemarksVisible());
				loaded = true;
			}
		}
	}

	/**
	 * enableRemarks is called only if remarks were actually loaded for this binding.
	 */
	public void unload() {
		if (loaded) {
			comicImage.enableRemarks();
		}
	}

	public void pauseImage() {
		comicImage.disableRemarks();
	}

	public void resumeImage() {
		comicImage.clearRemarks();
	}

	public void recycleImage() {
		comicImage.cancelPendingRemarks();
	}

	/**
	 * Moves back one page when replaceIfEmpty reports true: at pageIndex 3 it shows page 2. At
	 * page 0, or with no cached list, it shows the no-previous toast.
	 */
	public void showPrevious() {
		RemarkList remarkList = ConfigManager.getInstance().getRemarkList(page.getComicId(), page.getPicId());
		if (remarkList == null) {
			ToastHelper.show(getContext(), R.string.comic_remark_no_pre);
			return;
		}
		if (comicImage.replaceIfEmpty(remarkList.getRemarks(pageIndex))) {
			if (pageIndex == 0) {
				ToastHelper.show(getContext(), R.string.comic_remark_no_pre);
			} else {
				int nextIndex = pageIndex - 1;
				pageIndex = nextIndex;
				comicImage.replaceRemarks(remarkList.getRemarks(nextIndex));
			}
		}
	}

	/**
	 * replace picks between swapping the shown remarks and adding to them. The step forward
	 * happens only when replaceIfEmpty reports true and the current page's next cursor is
	 * non-empty. An uncached next page triggers one request, and the CardEvent handler finishes
	 * the step. With replace false, a missing list or a last page ends silently.
	 */
	public void showRemark(boolean replace) {
		if (comicImage == null) {
			return;
		}
		// Recorded first, so the eventual reply follows this call's mode even when the call
		// returns early.
		goingNext = replace;
		RemarkList remarkList = ConfigManager.getInstance().getRemarkList(page.getComicId(), page.getPicId());
		if (remarkList == null) {
			if (replace) {
				ToastHelper.show(getContext(), R.string.comic_remark_no_next);
			}
			return;
		}
		if (comicImage.replaceIfEmpty(remarkList.getRemarks(pageIndex))) {
			if (!TextUtils.isEmpty(remarkList.getNextCursor(pageIndex))) {
				int nextIndex = pageIndex + 1;
				List<RemarksInfo> remarks = remarkList.getRemarks(nextIndex);
				if (remarks != null) {
					pageIndex = nextIndex;
					if (replace) {
						comicImage.replaceRemarks(remarks);
					} else {
						comicImage.addRemarks(remarks, ConfigManager.getInstance().isRemarksVisible());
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
	 * Once replaceIfEmpty reports true there are three outcomes: a lone page with no cursor gives
	 * a toast, a non-empty cursor moves forward, and an empty cursor past the first page wraps
	 * round to page 0. For example, at pageIndex 1 of two cached pages, with page 1 lacking a
	 * cursor, page 0 is shown.
	 */
	public void showNext() {
		if (comicImage == null || page == null) {
			return;
		}
		RemarkList remarkList = ConfigManager.getInstance().getRemarkList(page.getComicId(), page.getPicId());
		if (remarkList == null) {
			ToastHelper.show(getContext(), R.string.comic_remark_no_next);
			return;
		}
		if (comicImage.replaceIfEmpty(remarkList.getRemarks(pageIndex))) {
			// Separates the single-page case, so it does not fall into the wrap branch and redraw
			// page 0.
			if (remarkList.getPageCount() == 1 && TextUtils.isEmpty(remarkList.getNextCursor(0))) {
				ToastHelper.show(getContext(), R.string.comic_remark_no_next);
			} else if (!TextUtils.isEmpty(remarkList.getNextCursor(pageIndex))) {
				int nextIndex = pageIndex + 1;
				List<RemarksInfo> remarks = remarkList.getRemarks(nextIndex);
				if (remarks != null) {
					pageIndex = nextIndex;
					comicImage.replaceRemarks(remarks);
				} else {
					if (nextRequestId == -1) {
						// The reply to this request is shown by replacing the current remarks.
						goingNext = true;
						nextRequestId = CardRequester.getInstance().requestNext(remarkList, pageIndex);
					}
				}
			} else {
				// wrap around to the first page of remarks
				pageIndex = 0;
				List<RemarksInfo> remarks = remarkList.getRemarks(pageIndex);
				if (remarks != null) {
					comicImage.replaceRemarks(remarks);
				}
			}
		}
	}

	public void releaseImage() {
		comicImage.resetZoom();
	}

	public RectF getRect() {
		return comicImage.getRect();
	}

	/**
	 * Null while the image has no drawable.
	 */
	public Bitmap getBitmap() {
		BitmapDrawable d = (BitmapDrawable) comicImage.getDrawable();
		return d != null ? d.getBitmap() : null;
	}

	/**
	 * Replies count only when requestId matches the id saved when sending. This filters out
	 * replies meant for other items or for a page bound earlier.
	 */
	public void onEventMainThread(CardEvent event) {
		switch (event.type) {
		case 275:
			// remarks of this picture loaded
			if (event.data != null && loadRequestId == event.requestId) {
				loadRequestId = -1;
				RemarkList remarks = (RemarkList) event.data;
				comicImage.addRemarks(remarks.getRemarks(0), ConfigManager.getInstance().isRemarksVisible());
				loaded = true;
			}
			break;
		case 287:
			// next page of remarks loaded
			if (nextRequestId == event.requestId && event.data != null) {
				nextRequestId = -1;
				// When the config says remarks are visible, the reply is dropped after the id is
				// cleared.
				if (!ConfigManager.getInstance().isRemarksVisible()) {
					boolean left = false;
					int page = (Integer) event.data;
					// Accepts only the page right after the current one: at pageIndex 0 a reply
					// for page 1 advances, but a reply for page 3 does not.
					if (pageIndex + 1 == page) {
						left = true;
					}
					if (left) {
						RemarkList remarks = ConfigManager.getInstance().getRemarkList(this.page.getComicId(),
								this.page.getPicId());
						pageIndex = page;
						if (goingNext) {
							comicImage.replaceRemarks(remarks.getRemarks(page));
						} else {
							comicImage.queueRemarks(remarks.getRemarks(page),
									ConfigManager.getInstance().isRemarksVisible());
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * For type 0, data is a picture id and the next page is appended silently. For type 1, data is
	 * picture id, RemarksInfo and a Boolean, and the remark is added when the Boolean is true and
	 * removed otherwise. Both are ignored for other pictures.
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
					comicImage.addRemark(info);
				} else {
					comicImage.removeRemark(info);
				}
			}
		}
	}
}
