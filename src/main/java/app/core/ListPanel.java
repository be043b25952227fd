/*
 * Contract for a list-backed panel: load, query refreshing, reset, and reach its ListView.
 */
package app.core;

import androidx.annotation.RestrictTo;

import android.widget.ListView;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ListPanel {

    void load();

    boolean isRefreshing();

    void reset();

    ListView getListView();
}
