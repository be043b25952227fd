/*
 * Adapts an Android ListView to ListAccessor by passing each call straight to the view. The
 * indexes used by getItemView and indexOfView count only the currently attached child rows, not
 * adapter positions. getFirstVisiblePosition gives the adapter position of child 0.
 */
package app.core;

import android.view.View;
import android.widget.ListView;

public class ListViewAccessor implements ListAccessor
{
	private final ListView listView;
	
	public ListViewAccessor(ListView view)
	{
		this.listView = view;
	}

	@Override
	public View getItemView(int index) {
		return listView.getChildAt(index);
	}

	@Override
	public int indexOfView(View view) {
		return listView.indexOfChild(view);
	}

	@Override
	public int getChildCount()
	{
		return listView.getChildCount();
	}

	@Override
	public int getLastVisiblePosition() {
		return listView.getLastVisiblePosition();
	}

	@Override
	public int getFirstVisiblePosition() {
		return listView.getFirstVisiblePosition();
	}

	@Override
	public int getHeaderViewsCount() {
		return listView.getHeaderViewsCount();
	}
}
