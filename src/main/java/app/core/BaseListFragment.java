package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The base of the user page's list tabs (the themes and the like): the tab's items, and the records
 * of the items the user has already seen, kept per page type, so that only items not seen before
 * keep their mark as new.
 */
public abstract class BaseListFragment<T> extends BaseLoadActivity {

    private static final String PREFS = "user_list_records";

    protected List<T> items;
    /** The items seen before, as loadThemeList read them. */
    protected Set<RecordItem> ownedRecords = new HashSet<>();
    /** The items seen for the first time on this visit, which refreshItems keeps. */
    protected List<RecordItem> pendingRecords = new ArrayList<>();
    private int recordType;

    protected abstract View getRecyclerView();

    public abstract int getPageType();

    public abstract boolean hasThemes();

    /** Reads the records of the items seen before on the pages of the given type. */
    protected void loadThemeList(int pageType) {
        recordType = pageType;
        ownedRecords.clear();
        String saved = prefs().getString(String.valueOf(pageType), "");
        for (String id : TextUtils.split(saved, ",")) {
            RecordItem record = new RecordItem();
            record.setId(Integer.parseInt(id));
            ownedRecords.add(record);
        }
    }

    /** Keeps the items seen for the first time with those seen before. */
    protected void refreshItems() {
        if (pendingRecords.isEmpty()) {
            return;
        }
        ownedRecords.addAll(pendingRecords);
        pendingRecords.clear();
        List<String> ids = new ArrayList<>();
        for (RecordItem record : ownedRecords) {
            ids.add(String.valueOf(record.getId()));
        }
        prefs().edit().putString(String.valueOf(recordType), TextUtils.join(",", ids)).apply();
    }

    /** The value the statistics record for an item of this tab. */
    protected String buildStatParam(String name) {
        return name;
    }

    private SharedPreferences prefs() {
        return requireContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
