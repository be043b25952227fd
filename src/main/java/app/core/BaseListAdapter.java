/*
 * Base adapter that keeps a context, the backing list and an inflater built from that context for
 * subclasses to use. Its getView returns null, so a subclass has to override it to show rows.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context, List<T> data) {
        this.context = context;
        this.items = data;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    @Nullable
    public T getItem(int position) {
        // A null list yields null for any position. With a list present, an out-of-range position
        // throws from List.get.
        return this.items == null ? null : this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @Nullable
    public View getView(int position, View reuse, ViewGroup parent) {
        return null;
    }
}
