/*
 * Holds queues of local changes waiting to reach the server: shelf additions and removals, history
 * additions and removals, pending download items, and per-key listener and tag lists. load
 * replaces the queues with stored copies and registers with EventBus, and save unregisters and
 * writes the non-empty queues back. Local actions update caches and the database, queue the change
 * and mostly send it at once, while syncToServer resends what is queued. onEvent drops entries
 * when a matching success event arrives, so an entry stays queued and is resent until then.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valtazo.util.ComicShelfEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ShelfRepository {
	/**
	 * Storage codes passed to SubComicDao2; load and save must use the same code for a queue, or
	 * it will not be found again.
	 */
	public static final int SYNC_ADD_SHELF = 11;
	public static final int SYNC_REMOVE_SHELF = 12;
	public static final int SYNC_ADD_PENDING = 13;
	public static final int SYNC_ADD_HISTORY = 21;
	public static final int SYNC_DELETE_HISTORY = 23;
	public static final int SYNC_LISTENERS_BY_KEY = 41;
	public static final int SYNC_TAGS_BY_KEY = 42;
	public static final int SYNC_PENDING_LISTENERS = 51;
	/**
	 * Created on the first getInstance call and shared by every caller after that.
	 */
	private static ShelfRepository instance;
	public static ShelfRepository getInstance() {
		if(instance == null) {
			instance = new ShelfRepository();
		}
		return instance;
	}
	private ShelfRepository() {
	}
	/**
	 * Ids queued for the add and remove shelf requests; addToShelf and removeFromShelf cancel a
	 * queued opposite change instead of adding a new entry.
	 */
	private List<String> addedIds = new LinkedList<String>();
	private List<String> removedIds = new LinkedList<String>();
	private List<DownloadItem> pendingItems = new LinkedList<DownloadItem>();
	private List<String> historyAdds = new LinkedList<String>();
	private List<String> historyRemoves = new LinkedList<String>();
	/**
	 * Per key, the read items added by toggleListener; tagsByKey holds URLs added by
	 * toggleSubscription, and pendingListeners keeps the latest item per key from
	 * registerListener.
	 */
	private Map<String, List<ReadRecord.ReadItem>> listenersByKey = new HashMap<String, List<ReadRecord.ReadItem>>();
	private Map<String, List<String>> tagsByKey = new HashMap<String, List<String>>();
	private Map<String, ReadRecord.ReadItem> pendingListeners = new HashMap<String, ReadRecord.ReadItem>();
	/**
	 * Must run before the queues are used, since it replaces each field with what SubComicDao2
	 * returns; registering lets onEvent receive success events.
	 */
	public void load() {
		EventBus.register(this);
		Context context = AppContext.getContext();
		addedIds = SubComicDao2.loadStrings(context, SYNC_ADD_SHELF);
		removedIds = SubComicDao2.loadStrings(context, SYNC_REMOVE_SHELF);
		historyAdds = SubComicDao2.loadStrings(context, SYNC_ADD_HISTORY);
		historyRemoves = SubComicDao2.loadStrings(context, SYNC_DELETE_HISTORY);
		pendingItems = SubComicDao2.loadItems(context, SYNC_ADD_PENDING);
		listenersByKey = SubComicDao2.loadJsonLists(context, SYNC_LISTENERS_BY_KEY);
		tagsByKey = SubComicDao2.loadStringLists(context, SYNC_TAGS_BY_KEY);
		pendingListeners = SubComicDao2.loadJsonItems(context, SYNC_PENDING_LISTENERS);
	}
	public void save() {
		EventBus.unregister(this);
		Context context = AppContext.getContext();
		// Clearing first matters because empty queues are skipped below; without it, entries
		// already confirmed would come back on the next load.
		SubComicDao2.clearAll(context);
		if(addedIds.size() > 0) {
			SubComicDao2.saveStrings(context, SYNC_ADD_SHELF, addedIds);
		}
		if(removedIds.size() > 0) {
			SubComicDao2.saveStrings(context, SYNC_REMOVE_SHELF, removedIds);
		}
		if(historyAdds.size() > 0) {
			SubComicDao2.saveStrings(context, SYNC_ADD_HISTORY, historyAdds);
		}
		if(historyRemoves.size() > 0) {
			SubComicDao2.saveStrings(context, SYNC_DELETE_HISTORY, historyRemoves);
		}
		if(pendingItems.size() > 0) {
			SubComicDao2.saveItems(context, SYNC_ADD_PENDING, pendingItems);
		}
		if(listenersByKey.size() > 0) {
			SubComicDao2.saveJsonLists(context, SYNC_LISTENERS_BY_KEY, listenersByKey);
		}
		if(tagsByKey.size() > 0) {
			SubComicDao2.saveStringLists(context, SYNC_TAGS_BY_KEY, tagsByKey);
		}
		if(pendingListeners.size() > 0) {
			SubComicDao2.saveJsonItems(context, SYNC_PENDING_LISTENERS, pendingListeners);
		}
	}
	public void syncToServer(Context context) {
		// When offline, nothing is sent and the queues stay as they are.
		if(!DeviceInfo3.isNetworkAvailable(context)) {
			return;
		}
		syncPending();
		if(pendingItems.size() > 0) {
			ScoreManager.getInstance().sendItemList(pendingItems);
		}
		if(historyAdds.size() > 0) {
			ScoreManager.getInstance().sendStringListB(historyAdds);
		}
		if(historyRemoves.size() > 0) {
			ScoreManager.getInstance().sendStringListC(historyRemoves);
		}
		if(pendingListeners.size() > 0) {
			ScoreManager.getInstance().sendTypedList(new ArrayList<ReadRecord.ReadItem>(pendingListeners.values()));
		}
		// A null item sends the per-key listener and tag lists without adding a new pending entry.
		registerListener(null);
	}
	/**
	 * Returns true once CacheStore.flag56() is set; before that it shows the dialog, sets the flag
	 * when the dialog is dismissed, and returns false.
	 */
	private boolean ensureLoggedIn(Context context) {
		if(!CacheStore.flag56()) {
			Dialog dialog = DialogFactory.showPushToggleDialog(context);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					CacheStore.setFlag56True();
				}
			});
			dialog.show();
			return false;
		}
		return true;
	}
	public void addToShelf(Context context, @NonNull DownloadItem item, boolean showToast) {
		// Because of short-circuit order, the dialog can appear only when a toast was asked for,
		// and the first such call shows the dialog instead of the toast.
		if(showToast && ensureLoggedIn(context)) {
			ToastUtil.showResourceToast(context, R.string.comic_fav_success);
		}
		item.setInShelf(true);
		// Keeps the reading position from an existing chapter record.
		DownloadItem record = ChapterDao.findRecord(context, item.getId());
		if(record != null) {
			item.setSecId(record.getSecId());
			item.setPage(record.getPage());
			item.setProgressLabel(record.getProgressLabel());
		}
		List<DownloadItem> items = ItemCache.getAll();
		// The new item takes an order one below the first cached item's, so 5 gives 4; with an
		// empty cache it gets 99999.
		if(items != null && items.size() > 0) {
			int firstOrder = items.get(0).getOrder();
			item.setOrder(firstOrder - 1);
		} else {
			item.setOrder(99999);
		}
		ItemCache.put2(item);
		ComicDao.insertChapter(context, item);
		// A queued removal of the same id is cancelled instead of an addition being queued.
		if(!removedIds.remove(item.getId())) {
			addedIds.add(item.getId());
		}
		EventBus.getInstance().post(new ComicShelfEvent(2, item));
	}
	public void removeFromShelf(Context context, @NonNull DownloadItem item) {
		item.setInShelf(false);
		ItemCache.remove3(item.getId());
		ComicDao.deleteChapter(context, item);
		if(!addedIds.remove(item.getId())) {
			removedIds.add(item.getId());
		}
		EventBus.getInstance().post(new ComicShelfEvent(3, item));
	}
	public void syncPending() {
		if(addedIds.size() > 0) {
			ScoreManager.getInstance().sendStringList(addedIds);
		}
		if(removedIds.size() > 0) {
			ScoreManager.getInstance().sendStringListAlt(removedIds);
		}
	}
	/**
	 * Removes every given item from ItemCache and the chapter table, queues their ids as removals
	 * and sends them at once; an empty list does nothing.
	 */
	public void addAllToShelf(Context context, @NonNull List<DownloadItem> items) {
		if(items.size() > 0) {
			ItemCache.removeAll(items);
			ComicDao.deleteChapters(context, items);
			List<String> ids = new ArrayList<String>();
			for(DownloadItem item : items) {
				ids.add(item.getId());
			}
			removedIds.addAll(ids);
			ScoreManager.getInstance().sendStringListAlt(ids);
		}
	}
	/**
	 * The whole queue is written and sent again, including older entries still waiting, not just
	 * the new items.
	 */
	public void addPending(Context context, @NonNull List<DownloadItem> items) {
		pendingItems.addAll(items);
		ComicDao.updateChapterStatuses(context, pendingItems);
		ScoreManager.getInstance().sendItemList(pendingItems);
	}
	public void addHistory(@NonNull DownloadItem item) {
		EventBus.getInstance().post(new ComicShelfEvent(5, item));
		historyAdds.add(item.getId());
		ScoreManager.getInstance().sendStringT(item.getId());
	}
	/**
	 * Deletes the keys locally, queues them and sends them at once; an empty list does nothing.
	 */
	public void removeHistory(Context context, @NonNull List<String> ids) {
		if(ids.size() > 0) {
			ChapterDao.deleteKeys(context, ids);
			historyRemoves.addAll(ids);
			ScoreManager.getInstance().sendStringListC(ids);
		}
	}
	/**
	 * If the item's URL is queued in the key's tags, removing it cancels that entry; otherwise the
	 * item is added to the key's listeners. toggleSubscription does the same in the opposite
	 * direction.
	 */
	public void toggleListener(String key, @NonNull ReadRecord.ReadItem item) {
		List<String> tags = tagsByKey.get(key);
		if(tags == null) {
			addListener(key, item);
		} else if(!tags.remove(item.url)) {
			addListener(key, item);
		}
	}
	/**
	 * A listener with the same URL is removed, which cancels it; otherwise the URL is added to the
	 * key's tags, creating the list if needed.
	 */
	public void toggleSubscription(String key, String url) {
		List<ReadRecord.ReadItem> listeners = listenersByKey.get(key);
		if(listeners != null) {
			ReadRecord.ReadItem match = null;
			for(ReadRecord.ReadItem listener : listeners) {
				if(listener.url.equals(url)) {
					match = listener;
					break;
				}
			}
			if(match == null) {
				addTag(key, url);
			} else {
				listeners.remove(match);
			}
		} else {
			addTag(key, url);
		}
	}
	/**
	 * The item is stored under its key first. With an item and both maps empty, one request
	 * carries only that item; otherwise one request goes out per key, first for keys with
	 * listeners (plus their tags), then for keys with only tags. A null item with both maps empty
	 * sends nothing.
	 */
	public void registerListener(@Nullable ReadRecord.ReadItem item) {
		if(item != null) {
			pendingListeners.put(item.key, item);
		}
		if(item != null && listenersByKey.size() == 0 && tagsByKey.size() == 0) {
			ScoreManager.getInstance().sendStringWithLists(item.key, item, null, null);
			return;
		}
		for(Map.Entry<String, List<ReadRecord.ReadItem>> entry : listenersByKey.entrySet()) {
			String key = entry.getKey();
			List<ReadRecord.ReadItem> listeners = entry.getValue();
			List<String> tags = tagsByKey.get(key);
			ScoreManager.getInstance().sendStringWithLists(key, item, tags, listeners);
		}
		for(Map.Entry<String, List<String>> entry : tagsByKey.entrySet()) {
			String key = entry.getKey();
			if(!listenersByKey.containsKey(key)) {
				List<String> tags = entry.getValue();
				ScoreManager.getInstance().sendStringWithLists(key, item, tags, null);
			}
		}
	}
	private void addListener(String key, ReadRecord.ReadItem item) {
		List<ReadRecord.ReadItem> listeners = listenersByKey.get(key);
		if(listeners == null) {
			listeners = new java.util.LinkedList<ReadRecord.ReadItem>();
			listenersByKey.put(key, listeners);
		}
		listeners.add(item);
	}
	private void addTag(String key, String tag) {
		List<String> tags = tagsByKey.get(key);
		if(tags == null) {
			tags = new java.util.LinkedList<String>();
			tagsByKey.put(key, tags);
		}
		tags.add(tag);
	}
	// Drops the queued entries named by a success event
	public void onEvent(@NonNull SuccessMessageEvent event) {
		// Each list code removes the ids or items in event.data from its queue, so event.data must
		// be a list of that queue's element type.
		switch(event.code) {
			case 264: {
				addedIds.removeAll((List<String>) event.data);
			}
			break;
			case 265: {
				removedIds.removeAll((List<String>) event.data);
			}
			break;
			case 268: {
				historyAdds.removeAll((List<String>) event.data);
			}
			break;
			case 269: {
				historyRemoves.removeAll((List<String>) event.data);
			}
			break;
			case 281: {
				pendingItems.removeAll((List<DownloadItem>) event.data);
			}
			break;
			case 303: {
				// Clears every pending listener, whatever the event carries.
				pendingListeners.clear();
			}
			break;
			case 369: {
				// Here event.data is a key, and that key is dropped from all three per-key maps.
				String key = (String) event.data;
				listenersByKey.remove(key);
				tagsByKey.remove(key);
				pendingListeners.remove(key);
			}
			break;
		}
	}
}
