/*
 * Turns a ContentResult's nested sections into DownloadRecord lists for one DownloadItem. items
 * gets a header record for each titled section plus every child, and leafItems holds only the
 * children. The constructor parses the sections and then applies stored flags. Afterwards callers
 * read the lists or push changes through syncWithStore, setTimestamp and setStatus.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SectionBuilder{
    private int reverse = 0;
    @Nullable private String direction = null;
    @NonNull private ArrayList<DownloadRecord> items = new ArrayList<>();
    @NonNull private ArrayList<DownloadRecord> leafItems = new ArrayList<>();
    private String key;
    private boolean persistent;
    private long lastUpdate;

    public SectionBuilder(@NonNull ContentResult data, @Nullable DownloadItem item) {
        // With a null item or a null id, the builder stays empty: both lists are empty, key is
        // null, and persistent is false.
        if (item == null) return;
        Context context = AppContext.getContext();
        key = item.getId();
        if (key == null) {
            return;
        }
        persistent = item.isInShelf();
        lastUpdate = item.getUpdate();
        parseSections(data, item);
        applyStoredFlags(context,  key);
    }

    private void parseSections(ContentResult data, @NonNull DownloadItem item) {
        reverse = data.reverse;
        direction = data.direction;
        if (data.sections != null) {
            for (Comic dt1 : data.sections) {
                // Sections with a null child array are skipped entirely, with neither a header nor
                // children.
                if (dt1.sections == null) {
                    continue;
                }
                // A header record, with state 0, is added only for a section that has a non-empty
                // title and at least one child. It goes into items but not into leafItems.
                if (!TextUtils.isEmpty(dt1.title) && dt1.sections.length > 0) {
                    DownloadRecord dt2 = new DownloadRecord(dt1, item);
                    dt2.setDownloadState(0);
                    items.add(dt2);
                }
                for (Comic dt3 : dt1.sections) {
                    DownloadRecord dt4 = new DownloadRecord(dt3, item);
                    // Child records get state 1 and go into both lists, so each leaf also appears
                    // in items.
                    dt4.setDownloadState(1);
                    items.add(dt4);
                    leafItems.add(dt4);
                }
            }
        }
        int size = leafItems.size();
        if (size <= 0 ) return;

        DownloadRecord lastItem = leafItems.get(size - 1);
        int vipFirst = lastItem.getVipFirst();
        // Only the last leaf is checked. It stays locked while less than vipFirst days have passed
        // since getStartMillis; for example, vipFirst 3 gives a 259,200,000 ms window.
        if (vipFirst > 0) {
            boolean flag = System.currentTimeMillis() - getStartMillis(item) < vipFirst * 24 * 60 * 60 * 1000L;
            lastItem.setLocked(flag);
        }
        // The discount type sets the value written to leaves: type 1 gives 1 for VIP-only items
        // and 2 otherwise, and type 2 gives 3 for VIP-only items and 4 otherwise. Any other type
        // leaves leaves unchanged.
        int discType = item.getDiscountType();
        if (discType == 1) {
            if (item.isVipOnly()) {
                // Marks every leaf except the last getDiscountLimit ones. For example, size 10 and
                // limit 3 mark indices 6 down to 0; a limit of size or more marks none.
                for (int i = size - 1 - item.getDiscountLimit(); i >= 0; i--) {
                    leafItems.get(i).setDiscountType(1);
                }
            } else {
                for (int i = size - 1 - item.getDiscountLimit(); i >= 0; i--) {
                    leafItems.get(i).setDiscountType(2);
                }
            }
        } else if (discType == 2) {
            if (item.isVipOnly()) {
                for (int i = size - 1 - item.getDiscountLimit(); i >= 0; i--) {
                    leafItems.get(i).setDiscountType(3);
                }
            } else {
                for (int i = size - 1 - item.getDiscountLimit(); i >= 0; i--) {
                    leafItems.get(i).setDiscountType(4);
                }
            }
        }
    }

    /**
     * Starts from the latest publish time, overwrites four Calendar fields by index, and returns
     * the resulting milliseconds as the start of the lock window.
     */
    private long getStartMillis(DownloadItem item) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(item.getLatestPublishTime());
        start.set(10, -12);
        start.set(12, 0);
        start.set(13, 0);
        start.set(14, 0);
        return start.getTimeInMillis();
    }

    private void applyStoredFlags(Context context, String key) {
        // Leaves whose chapter id appears in the flag list get offline flag 1; a null or empty
        // list changes nothing.
        List<String> comments = CommentSectionHelper.queryFlags(context, key);
        if (comments != null && comments.size() > 0) {
            for (DownloadRecord item : leafItems) {
                for (String comment : comments) {
                    if (item.getChapterId().equals(comment)) {
                        item.setOfflineFlag(1);
                        break;
                    }
                }
            }
        }
        // Leaves whose chapter id appears in this list are marked. Both matching passes compare
        // every leaf against the whole list.
        List<String> history = DownloadDbHelper.queryStrings(context, key);
        if (history != null && history.size() > 0) {
            for (DownloadRecord record : leafItems) {
                for (String h : history) {
                    if (record.getChapterId().equals(h)) {
                        record.setMarked(true);
                        break;
                    }
                }
            }
        }
    }

    public boolean isRtl() {
        // Matches "rtol" regardless of case; a null direction yields false.
        return direction != null && "rtol".equalsIgnoreCase(direction);
    }

    public boolean isReversed() {
        return reverse != 0;
    }

    @NonNull
    public ArrayList<DownloadRecord> getItems() {
        return items;
    }

    @NonNull
    public ArrayList<DownloadRecord> getLeafItems() {
        return leafItems;
    }

    public void syncWithStore(Context context, String key, long time) {
        // Only items on the shelf are written. If none are stored yet, every leaf is inserted;
        // otherwise the stored time is updated and only unmatched leaves are added.
        if (persistent) {
            ArrayList<DownloadRecord> subscriptions = ComicDao.querySubscriptions(context, key);
            if (subscriptions == null || subscriptions.size() <= 0) {
                ComicDao.insertSubscriptions(context, leafItems);
                return;
            }
            ComicDao.updateSubscriptionTime(context, key, time);
            // Only records not yet stored are inserted.
            ArrayList newItems = new ArrayList();
            for (DownloadRecord dt : leafItems) {
                boolean flag = false;
                for (DownloadRecord dt1 : subscriptions) {
                    if (dt.getChapterId().equals(dt1.getChapterId())) {
                        flag = true;
                        // Removing a stored record once matched means it can match only one leaf.
                        // Two leaves with the same chapter id and one stored row result in one
                        // insert.
                        subscriptions.remove(dt1);
                        break;
                    }
                }
                if (!flag) {
                    newItems.add(dt);
                }
            }
            if (newItems.size() > 0) {
                ComicDao.insertSubscriptions(context, newItems);
            }
        }
    }

    public void setTimestamp(long timestamp) {
        // Read times change only when the timestamp differs from the item's update time. Leaves
        // are also in items, so they are set twice with the same value.
        if (timestamp != lastUpdate) {
            for (DownloadRecord record : leafItems) {
                record.setLastReadTime(timestamp);
            }
            for (DownloadRecord dt2 : items) {
                dt2.setLastReadTime(timestamp);
            }
        }
    }

    public void setStatus(int status) {
        for (DownloadRecord dt : leafItems) {
            dt.setReadProgress(status);
        }
    }

    public String getKey() {
        return key;
    }
}
