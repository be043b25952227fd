/*
 * Works out where an item view lies against a ListView's content area. It reports this as a Range2
 * whose end is the item's adapter position and whose start is a flag: 1 when the inherited
 * isAfterRange check matches, -1 when isBeforeRange matches, and 0 otherwise. A top offset set by
 * the caller replaces the list's own top boundary.
 */
package app.core;

import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

public class ListItemPositionProvider extends ItemDecoration
{
	/**
	 * Integer.MIN_VALUE means no offset was set, so getItemInfo falls back to the list's top
	 * padding.
	 */
	private int topOffset=Integer.MIN_VALUE;

	public void setTopOffset(int offset)
	{
		topOffset = offset;
	}

	@Override
	public Range2 getItemInfo(View itemView)
	{
		Range2 info = new Range2();
		// A null view, or a parent that is not a ListView, gets the Range2 exactly as its
		// constructor made it.
		if(itemView == null)
		{
			return info;
		}
		ViewParent parent = itemView.getParent();
		if (parent instanceof ListView)
		{
			ListView listView = (ListView) parent;
			int start = topOffset;
			if (start == Integer.MIN_VALUE)
			{
				start = listView.getPaddingTop();
				// From API 21, with clipToPadding off, children draw into the top padding, so the
				// boundary moves to the list's top edge.
				if (Build.VERSION.SDK_INT >= 21 && !listView.getClipToPadding()) 
				{
					start = 0;
				}
			}
			int end = listView.getHeight() - listView.getPaddingBottom();
			int childStart = itemView.getTop();
			// The divider below the item counts as part of the item's extent.
			int childEnd = childStart + itemView.getMeasuredHeight() + listView.getDividerHeight();
			info.setEnd(listView.getPositionForView(itemView));
			if (isAfterRange(start, end, childStart, childEnd))
			{
				info.setStart(1);
			}
			else if (isBeforeRange(start, end, childStart, childEnd))
			{
				info.setStart(-1);
			}
			else
			{
				info.setStart(0);
			}
		}
		return info;
	}
}
