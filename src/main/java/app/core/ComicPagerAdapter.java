/*
 * Supplies the views of a ViewPager-based comic reader from a list of PageEntry items. buildItems
 * turns chapters into entries, merging runs of segment pages with one group id. The list is then
 * framed by sentinel entries, copies of its first and last entries that render as loading views,
 * and realCount counts what lies between them. prependPages and appendPages keep one neighbouring
 * block plus the new pages and use headCount to mark where the prepended block ends.
 * instantiateItem picks a loading, comic, segment, payment or no-support view, and loadAround
 * preloads a small window through the shared ComicImageLoader.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.ComicNoSupportBuy;
import com.netease.cartoonreader.view.ComicPaymentRemind;
import com.netease.cartoonreader.view.displayer.port.ItemComicPort;
import com.netease.cartoonreader.view.displayer.port.ItemComicPortSegment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 竖版阅读器页面适配器。
 * <p>
 * 管理页面列表（可带首尾哨兵页）、支持逆序，
 * 并把连续相同 groupId 的分段页合并为一个 {@link PageEntry}。
 */
public class ComicPagerAdapter extends PagerAdapter {

	/**
	 * With dislocationOrder set, the caller's list is reversed in place. pages must yield at least
	 * one entry, since entries.get(0) is read. items is already non-null here because field
	 * initializers run before this body.
	 */
	public ComicPagerAdapter(@NeverNull ArrayList<ComicChapter> pages, boolean dislocationOrder, PageListener paymentCallback, boolean ignorePayment) {
		this.reversed = dislocationOrder;
		this.paymentCallback = paymentCallback;
		this.ignorePayment = ignorePayment;

		if (dislocationOrder) {
			Collections.reverse(pages);
		}

		List<PageEntry> entries = buildItems(pages);

		// 只有一页且不可读（或 ignorePayment）时不加首尾哨兵页
		if (entries.size() == 1 && (ignorePayment || entries.get(0).page.isDownloadable() == false)) {
			items.addAll(entries);
			realCount = items.size();
		} else {
			// Example: entries [A, B] become [A*, A, B, B*], where starred entries are sentinels,
			// and realCount is 4 - 2 = 2.
			items.add(new PageEntry(entries.get(0)));
			items.addAll(entries);
			items.add(new PageEntry(entries.get(entries.size() - 1)));
			realCount = items.size() - 2;
		}

	}

	//------------------------------------------------------------------------
	//region properties

	final int preloadCount = 2;

	/**
	 * Direction of items. flipDirection toggles it; it is read when new pages are inserted and in
	 * loadAround.
	 */
	private boolean reversed;

	public void setViewSize(int w, int h) {
		viewWidth = w;
		viewHeight = h;
	}

	@MaybeNull
	public ComicChapter getPage(int index) {
		// index refers to items, so 0 and the last index return the page that a sentinel copies.
		return items != null ? items.get(index).page : null;
	}

	@MaybeNull
	public List<ComicChapter> getSegmentPages(String gid) {
		// Returns the segments of the first entry whose group id equals gid, which may be a
		// sentinel sharing the same list. Returns null when that entry is not a segment page or
		// when nothing matches.
		if (items != null) {
			for (PageEntry item : items) {
				if (item.page.getGroupId().equals(gid)) {
					if (item.page.isSegment()) {
						return item.segments;
					} else {
						return null;
					}
				}
			}
		}
		return null;
	}

	private int viewWidth, viewHeight;

	private boolean preview;
	public void setPreview(boolean reviewing) {
		preview = reviewing;
	}

	/**
	 * Checks the first page shown, items[0], or the last item when reversed. Returns false with
	 * ignorePayment, otherwise that page's isDownloadable result, and true for an empty list.
	 */
	public boolean isStartPaywalled() {
		if (items != null) {
			int itemCount = items.size();
			if (itemCount > 0) {
				ComicChapter page = reversed ? items.get(itemCount - 1).page : items.get(0).page;
				if (ignorePayment) {
					return false;
				}
				return page.isDownloadable();
			}
		}
		return true;
	}

	/**
	 * Same rule as isStartPaywalled for the opposite end of items.
	 */
	public boolean isEndPaywalled() {
		if (items != null) {
			int itemCount = items.size();
			if (itemCount > 0) {
				ComicChapter page = reversed ? items.get(0).page : items.get(itemCount - 1).page;
				if (ignorePayment) {
					return false;
				}
				return page.isDownloadable();
			}
		}
		return true;
	}

	private PageListener paymentCallback;
	public void setPaymentCallback(PageListener cb) {
		paymentCallback = cb;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@MaybeNull
	public View getCurrentView() {
		return currentView;
	}

	@MaybeNull
	private View currentView;
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object item) {
		// Remembers the front view; a segment view starts loading only once it becomes primary.
		currentView = (View) item;

		if (item instanceof ItemComicPortSegment) {
			((ItemComicPortSegment) item).startLoading();
		}
	}
	//endregion
	//------------------------------------------------------------------------
	//region items

	/**
	 * 当前适配器持有的页面数据列表（PageEntry 含分段信息）。
	 */
	@NeverNull
	List<PageEntry> items = new ArrayList<>();
	/**
	 * 页面图片加载器。
	 */
	ComicImageLoader pageLoader = new ComicImageLoader();

	/**
	 * Each view is added to container and also returned as its page key, which isViewFromObject
	 * compares by identity.
	 */
	@NeverNull
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		PageEntry entry = items.get(position);
		ComicChapter page = entry.page;

		// 哨兵页（首尾页）统一使用 ChapterLoadingView
		if (entry.isSentinel) {
			ChapterLoadingView loadingView = new ChapterLoadingView(container.getContext(), page);
			container.addView(loadingView);
			return loadingView;
		}

		// A normal page is drawn only when payment is not ignored and the page is downloadable.
		// With ignorePayment set, every non-sentinel page goes to the payment or no-support view.
		if (!ignorePayment && page.isDownloadable()) {
			if (page.isSegment()) {
				ItemComicPortSegment segmentView = (ItemComicPortSegment) LayoutInflater.from(container.getContext()).inflate(R.layout.fu, container, false);
				// Segment views receive the whole merged segment list and the size from
				// setViewSize, which is 0 by 0 before any call.
				segmentView.setData(entry.segments, viewWidth, viewHeight, pageLoader);
				container.addView(segmentView);
				return segmentView;
			}
			ItemComicPort comicView = (ItemComicPort) LayoutInflater.from(container.getContext()).inflate(R.layout.ft, container, false);
			comicView.bind(page, pageLoader);
			container.addView(comicView);
			return comicView;
		} else {
			// 不可读：显示付费提醒或不支持购买页
			if (!page.isNoSupport()) {
				ComicPaymentRemind view = (ComicPaymentRemind) LayoutInflater.from(container.getContext()).inflate(R.layout.cf, container, false);
				view.bind(page, preview, paymentCallback);
				container.addView(view);
				return view;
			} else {
				ComicNoSupportBuy comicNoSupportBuy = (ComicNoSupportBuy) LayoutInflater.from(container.getContext()).inflate(R.layout.ce, container, false);
				comicNoSupportBuy.setInfo(page);
				container.addView(comicNoSupportBuy);
				return comicNoSupportBuy;
			}
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	//endregion
	//------------------------------------------------------------------------
	//region pages

	public void release() {
		// Drops the cached primary view, releases the loader and asks the VM for a collection.
		currentView = null;
		pageLoader.release();
		System.gc();
	}

	/**
	 * Set by prependPages so that headCount + 1 is the index where the block after the prepended
	 * pages starts. appendPages sets it to the kept block's size, which keeps that rule for the
	 * appended pages. 0 means no such split.
	 */
	int headCount;

	/**
	 * 前置插入的页面数。
	 */
	public int getHeadCount() {
		return headCount;
	}

	private int realCount;

	/**
	 * 有效页面数（不含哨兵页）。
	 */
	public int getRealCount() {
		return realCount;
	}

	/**
	 * 重设列表。
	 */
	public void setPages(@MaybeNull List<ComicChapter> pages) {
		if (pages == null) {
			return;
		}
		// Reverses the caller's list in place. The sentinel rule below is the same as the
		// constructor's.
		if (reversed) {
			Collections.reverse(pages);
		}
		List<PageEntry> entries = buildItems(pages);

		loadedStart = loadedEnd = 0;
		headCount = 0;

		items.clear();
		if (entries.size() == 1 && (ignorePayment || entries.get(0).page.isDownloadable() == false)) {
			items.addAll(entries);
			realCount = items.size();
		} else {
			items.add(new PageEntry(entries.get(0)));
			items.addAll(entries);
			items.add(new PageEntry(entries.get(entries.size() - 1)));
			realCount = items.size() - 2;
		}
		notifyDataSetChanged();
	}

	/**
	 * 把 pages 插入到当前内容之前。
	 */
	public void prependPages(@MaybeNull List<ComicChapter> pages) {
		if (pages == null) {
			return;
		}
		loadedStart = loadedEnd = 0;

		// Keeps the block right after the leading sentinel: the earlier prepended pages when
		// headCount is set, otherwise every entry between the sentinels. Without sentinels, as
		// with a single unreadable entry, start 1 is not below end and nothing is inserted.
		int start = 1;
		int end = headCount + 1;
		if (0 == headCount) {
			end = items.size() - 1;
		}
		if (start >= end) {
			return;
		}

		if (reversed) {
			Collections.reverse(pages);
		}
		List<PageEntry> entries = buildItems(pages);
		List<PageEntry> cache = new ArrayList<>(items.subList(start, end));

		// Example: [A1*, A1, A2, A2*] with headCount 0 and new pages B1, B2 gives [B1*, B1, B2,
		// A1, A2, A2*], with headCount 2 and realCount 4.
		headCount = entries.size();

		items.clear();
		PageEntry first = entries.get(0);
		boolean readable = first.page.isDownloadable();
		if (!ignorePayment && readable) {
			items.add(new PageEntry(first));
		} else {
			// With no leading sentinel the new pages start at index 0, so reducing headCount by
			// one keeps headCount + 1 pointing at the first kept entry.
			headCount--;
		}

		items.addAll(entries);
		items.addAll(cache);
		// A trailing sentinel copying the last kept entry is always added.
		items.add(new PageEntry(cache.get(cache.size() - 1)));

		if (!ignorePayment && readable) {
			realCount = items.size() - 2;
		} else {
			realCount = items.size() - 1;
		}
		notifyDataSetChanged();
	}

	/**
	 * 把 pages 追加到当前内容之后。
	 */
	public void appendPages(@MaybeNull List<ComicChapter> pages) {
		if (pages == null) {
			return;
		}
		loadedStart = loadedEnd = 0;

		// Keeps the block after the prepended pages, or all real entries when headCount is 0, and
		// drops the prepended pages.
		int start = headCount + 1;
		int end = items.size() - 1;
		if (start >= end) {
			return;
		}
		if (reversed) {
			Collections.reverse(pages);
		}
		List<PageEntry> entries = buildItems(pages);
		List<PageEntry> cache = new ArrayList<>(items.subList(start, end));

		// The kept block sits at indices 1 to its size. Example: [B1*, B1, B2, A1, A2, A2*] with
		// headCount 2, plus a readable C1, gives [A1*, A1, A2, C1, C1*], with headCount 2 and
		// realCount 3.
		headCount = cache.size();

		items.clear();
		items.add(new PageEntry(cache.get(0)));
		items.addAll(cache);
		items.addAll(entries);

		PageEntry last = entries.get(entries.size() - 1);
		// The trailing sentinel is added only when the last new page is readable and payment is
		// not ignored.
		if (!ignorePayment && last.page.isDownloadable()) {
			items.add(new PageEntry(last));
			realCount = items.size() - 2;
		} else {
			realCount = items.size() - 1;
		}
		notifyDataSetChanged();
	}

	/**
	 * 预加载从 index 开始的若干页，只加载与上次范围不重叠的部分。
	 */
	int loadedStart, loadedEnd;
	/**
	 * Preloads entries index to index + preloadCount, clamped to the list; a repeat of the last
	 * start is skipped unless it is 0. If the new window starts or ends inside the previous one,
	 * only entries outside it are requested. Example: previous 3 to 5 and index 4 give window 4 to
	 * 6, and only entry 6 is requested.
	 */
	public void loadAround(int index) {
		if (pageLoader != null && (index == 0 || index != loadedStart)) {
			int s = index;
			int e = index + preloadCount;

			int count = items.size();
			if (s < 0) {
				s = 0;
			}
			if (e >= count) {
				e = count - 1;
			}
			List<PageEntry> items2Load = new ArrayList<>();
			if (loadedStart <= s && s <= loadedEnd) {
				if (reversed) {
					// Reversed mode mirrors positions as count - 1 - i. For count 10, window 4 to
					// 6 after 3 to 5 requests only index 10 - 1 - 6 = 3.
					for (int i = count - 1 - e; i <= count - loadedEnd - 2; i++) {
						items2Load.add(items.get(i));
					}
				} else {
					for (int i = loadedEnd + 1; i <= e; i++) {
						items2Load.add(items.get(i));
					}
				}
			} else if (loadedStart <= e && e <= loadedEnd) {
				if (reversed) {
					count--;
					for (int i = count - loadedStart + 1; i <= count - s; i++) {
						items2Load.add(items.get(i));
					}
				} else {
					for (int i = s; i < loadedStart; i++) {
						items2Load.add(items.get(i));
					}
				}
			} else {
				if (reversed) {
					count--;
					for (int i = count - e; i <= count - s; i++) {
						items2Load.add(items.get(i));
					}
				} else {
					for (int i = s; i <= e; i++) {
						items2Load.add(items.get(i));
					}
				}
			}
			for (PageEntry entry : items2Load) {
				pageLoader.requestLoad(entry.page, false);
			}
			// The window is stored in unmirrored positions, even in reversed mode.
			loadedStart = s;
			loadedEnd = e;
		}
	}

	public void loadPage( ComicChapter page) {
		// Requests one page directly, passing true where preloading passes false.
		pageLoader.requestLoad(page, true);
	}

	/**
	 * Toggles reversed. After a prepend, only the block holding currentIndex is kept, with an
	 * index up to headCount counting as the prepended block. That block is reversed and framed by
	 * fresh sentinels, and headCount and the preload window are reset.
	 */
	public void flipDirection(int currentIndex) {
		reversed = !reversed;
		if (0 == headCount) {
			// Sentinels copy the end entries, so after a full reversal each still sits next to the
			// entry it copies.
			Collections.reverse(items);
		} else {
			// 只保留当前所在的一段内容，去掉首尾哨兵页后逆序
			List<PageEntry> items2Load;
			int start, end;
			if (currentIndex <= headCount) {
				start = 1;
				end = headCount + 1;
				items2Load = new ArrayList<>(items.subList(start, end));
			} else {
				start = headCount + 1;
				end = items.size() - 1;
				items2Load = new ArrayList<>(items.subList(start, end));
			}
			Collections.reverse(items2Load);

			loadedStart = loadedEnd = 0;
			headCount = 0;
			items.clear();
			items.add(new PageEntry(items2Load.get(0)));
			items.addAll(items2Load);
			items.add(new PageEntry(items2Load.get(items2Load.size() - 1)));
			realCount = items.size() - 2;
		}
	}

	/**
	 * 把连续相同 groupId 的分段页合并为一个 PageEntry；非分段页会结束当前分组。
	 */
	@NeverNull
	private List<PageEntry> buildItems(List<ComicChapter> pages) {
		// indexGidLast counts the pages in the current segment run. A non-segment page resets it,
		// so a later segment opens a new entry even with the same group id. Example: g1, g1, a
		// plain page, then g1 give three entries: g1 with two segments, the plain page, and g1
		// with one segment.
		List<PageEntry> items = new ArrayList<>();
		String gidLast = null;
		List<ComicChapter> divides = null;
		int indexGidLast = 0;
		for (ComicChapter page : pages) {
			if (page.isSegment()) {
				if (indexGidLast == 0) {
					gidLast = page.getGroupId();
					PageEntry entry = new PageEntry(page);
					divides = entry.segments;
					entry.segments.add(page);
					items.add(entry);
				} else if (page.getGroupId().equals(gidLast)) {
					// divides is the open entry's segments list, so adding here grows that entry.
					divides.add(page);
				} else {
					gidLast = page.getGroupId();
					PageEntry entry = new PageEntry(page);
					divides = entry.segments;
					entry.segments.add(page);
					items.add(entry);
					indexGidLast = 0;
				}
				indexGidLast++;
			} else {
				items.add(new PageEntry(page));
				indexGidLast = 0;
			}
		}
		return items;
	}

	static class PageEntry {

		public PageEntry(ComicChapter page) {
			this.page = page;
			// Only segment pages get a segments list; for other pages it stays null.
			if (page.isSegment()) {
				this.segments = new ArrayList<>();
			} else {
				this.segments = null;
			}
			this.isSentinel = false;
		}

		/** 复制出一个哨兵页。 */
		public PageEntry(PageEntry tailPage) {
			// The sentinel shares the page and the segments list object with its source rather
			// than copying them.
			this.page = tailPage.page;
			this.segments = tailPage.segments;
			this.isSentinel = true;
		}

		public final ComicChapter page;
		@MaybeNull
		public final List<ComicChapter> segments;
		public final boolean isSentinel;
	}
	//endregion
	//------------------------------------------------------------------------
	//region plugins
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	//endregion
//------------------------------------------------------------------------

	private boolean ignorePayment;

	/**
	 * Affects views created later and later sentinel decisions; entries already in items are not
	 * rebuilt.
	 */
	public void setIgnorePayment(boolean ignore) {
		ignorePayment = ignore;
	}
}
