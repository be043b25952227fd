/*
 * Keeps one shared in-memory list of MessageRecord entries capped at MAX_SIZE (120). The list is
 * filled from a PageDao and edited by callers. Entries are matched by send time: merging, updating
 * and removing all compare getSendTime, so two records with equal send times count as the same
 * entry.
 */
package app.core;

import androidx.annotation.IntRange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class ItemQueue {
    private static final String TAG = StringDecoder.decode(new byte[] {});

    private static ItemQueue INSTANCE = new ItemQueue();

    public static final int MAX_SIZE = 120;

    private LinkedList<MessageRecord> items = new LinkedList<>();
    private final boolean DEBUG = ConfigHolder.getInstance().getConfig().debug;

    public static ItemQueue getInstance() {
        return INSTANCE;
    }

    private ItemQueue() {
    }

    /**
     * recreate swaps in a new list, so earlier snapshots keep the old contents. reset instead
     * clears the current list in place.
     */
    public void recreate() {
        items = new LinkedList<>();
    }

    /**
     * Returns a copy, so a caller can iterate it while the queue changes.
     */
    LinkedList<MessageRecord> snapshot() {
        return new LinkedList<>(items);
    }

    @Traced
    void fillFrom(@NonNull PageDao pageDao) {
        // Loads only as many pages as there are free slots. For example, with 100 entries held, 20
        // are requested. Unlike mergeFrom, it does not drop duplicates.
        int needCount = MAX_SIZE - items.size();
        if (needCount > 0) {
            items.addAll(pageDao.loadPages(needCount));
        }
    }

    @Traced
    void mergeFrom(@NonNull PageDao pageDao) {
        int needCount = MAX_SIZE - items.size();
        if (needCount > 0) {
            ArrayList<MessageRecord> newPages = pageDao.loadPages(needCount);
            // Drops every loaded page whose send time matches an entry already held, then appends
            // the rest. Every held entry is compared with every loaded page.
            for (MessageRecord head : items) {
                for (Iterator<MessageRecord> iterator = newPages.iterator(); iterator.hasNext();) {
                    MessageRecord page = iterator.next();
                    if (page.getSendTime() == head.getSendTime()) {
                        iterator.remove();
                    }
                }
            }
            items.addAll(newPages);
        }
    }

    public boolean add(MessageRecord page) {
        // At capacity, add refuses the record instead of evicting an older one.
        if (items.size() >= MAX_SIZE) {
            return false;
        }
        items.add(page);
        return true;
    }

    public void addAll(List<MessageRecord> pageList) {
        if (pageList == null || pageList.isEmpty()) {
            return;
        }
        // A list of 120 or more replaces everything and is cut down to its first 120 entries.
        if (pageList.size() >= MAX_SIZE) {
            items.clear();
            items.addAll(pageList);
            items.subList(MAX_SIZE, pageList.size()).clear();
        } else {
            if (pageList.size() + items.size() <= MAX_SIZE) {
                items.addAll(pageList);
            } else {
                // If the list and the queue together exceed the cap, entries are removed from the
                // tail and the new records are pushed to the front one by one. This reverses their
                // order, unlike the branch above that appends. For example, with 110 held and 20
                // new, 10 are dropped and the last new record ends up first.
                int overflowCount = pageList.size() + items.size() - MAX_SIZE;
                for (int i = 0; i < overflowCount; i++) {
                    items.removeLast();
                }
                for (int i = 0; i < pageList.size(); i++) {
                    items.addFirst(pageList.get(i));
                }
            }
        }
        if (DEBUG) {
            AppLog2.debug(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}) + pageList.size() + StringDecoder.decode(new byte[] {}) + items.size());
        }
    }

    /**
     * Returns entries whose valid flag equals the argument, in list order, up to limit. A limit
     * above 120 is clamped. Because the check comes after the add, a limit of 0 still returns up
     * to one entry.
     */
    public ArrayList<MessageRecord> getItems(@IntRange(from = 1) int limit, boolean valid) {
        if (limit > MAX_SIZE) {
            limit = MAX_SIZE;
        }
        ArrayList<MessageRecord> res = new ArrayList<>();
        for (MessageRecord item : items) {
            if (item.valid != valid) {
                continue;
            }
            res.add(item);
            if (res.size() >= limit) {
                break;
            }
        }
        if (DEBUG) {
            AppLog2.debug(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}) + limit + StringDecoder.decode(new byte[] {}) + valid + StringDecoder.decode(new byte[] {}) + res.size());
        }
        return res;
    }

    public void updateAll(List<MessageRecord> updateMsg) {
        if (updateMsg == null || updateMsg.isEmpty()) {
            return;
        }
        for (MessageRecord page : updateMsg) {
            for (int i = 0; i < items.size(); i++) {
                // Each update replaces only the first entry with the same send time. Updates that
                // match no entry are ignored.
                if (page.getSendTime() == items.get(i).getSendTime()) {
                    items.set(i, page);
                    break;
                }
            }
        }
    }

    public boolean remove(MessageRecord item) {
        if (item == null) {
            return false;
        }
        for (Iterator<MessageRecord> it = items.iterator(); it.hasNext();) {
            MessageRecord o = it.next();
            // Only the first entry with a matching send time is removed.
            if (o.getSendTime() == item.getSendTime()) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    public boolean removeAll(List<MessageRecord> items) {
        boolean flag = false;
        if (items == null || items.isEmpty()) {
            return false;
        }
        // The parameter named items shadows the field, so this loop walks the argument list.
        for (Iterator<MessageRecord> it = items.iterator(); it.hasNext();) {
            MessageRecord item = it.next();
            // remove is called before the || so every record is tried, even after an earlier
            // success.
            flag = remove(item) || flag;
        }
        return flag;
    }

    void reset() {
        items.clear();
    }
}
