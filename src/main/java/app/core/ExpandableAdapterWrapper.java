/*
 * Presents a flat BaseAdapter as an ExpandableListView adapter. Each item of the wrapped adapter
 * becomes one group, and no group has any children. Group count, item, id and view all come
 * straight from the wrapped adapter at the same position.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;

public class ExpandableAdapterWrapper extends BaseExpandableListAdapter {

    private BaseAdapter adapter;

    public ExpandableAdapterWrapper(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public BaseAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * The child methods describe a list with no children: no child object, id 0, no view and a
     * count of 0. Expanding a group therefore shows nothing below it.
     */
    @Override
    @MaybeNull
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0L;
    }

    @Override
    @MaybeNull
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.adapter.getItem(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.adapter.getCount();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return this.adapter.getItemId(groupPosition);
    }

    /**
     * isExpanded is ignored, so a group row looks the same whether it is expanded or collapsed.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return this.adapter.getView(groupPosition, convertView, parent);
    }

    /**
     * Returns the same object as getAdapter.
     */
    public BaseAdapter getWrappedAdapter() {
        return this.adapter;
    }

    /**
     * Reports unstable ids even when the wrapped adapter's ids are stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
