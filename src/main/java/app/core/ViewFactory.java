/*
 * Creates the view for a list item, given its parent and view type.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

public interface ViewFactory<T extends ListItem> {
	View createView(ViewGroup parent, int type, T item);
}
