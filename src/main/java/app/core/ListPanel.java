package app.core;

import android.widget.ListView;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ListPanel {

    void load();

    boolean isRefreshing();

    void reset();

    ListView getListView();
}
