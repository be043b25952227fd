/*
 * Subclasses supply the rows and say whether a next page exists; this class adds one loading row
 * after them. A LoadMoreEvent is posted each time that row is bound, including rebinds while
 * scrolling, so one page can be asked for more than once.
 */
package com.netease.cartoonreader.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.core.BaseListAdapter;
import app.core.EventBus;

import com.netease.cartoonreader.R;
import com.valtazo.util.LoadMoreEvent;

import java.util.List;

/** A list whose last row, while there is a next page, asks for it (LoadMoreEvent of the list's type) as it shows. */
public abstract class PagedListAdapter<T> extends BaseListAdapter<T> {

    private final int loadMoreType;

    protected PagedListAdapter(Context context, List<T> items, int loadMoreType) {
        super(context, items);
        this.loadMoreType = loadMoreType;
    }

    protected abstract boolean hasNextPage();

    protected abstract View getItemView(T item, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = super.getCount();
        // No loading row for an empty list even when more pages exist: 0 items give 0, and 10
        // items with a next page give 11.
        return count > 0 && hasNextPage() ? count + 1 : count;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a data row and type 1 the loading row, so recycled views never cross between
        // them.
        return position < super.getCount() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            EventBus.getInstance().post(new LoadMoreEvent(loadMoreType));
            // convertView here can only be an earlier loading row, so it is reused as it is.
            return convertView != null ? convertView : inflater.inflate(R.layout.ib, parent, false);
        }
        return getItemView(items.get(position), convertView, parent);
    }
}
