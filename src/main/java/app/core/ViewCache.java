/*
 * Groups four view lookups with no behavior of their own: info by view, view by integer id, an
 * LruCache2 of views, and views by string.
 */
package app.core;

import android.util.SparseArray;
import android.view.View;

class ViewCache {
    final CollectionArrayMap<View, ViewInfo> viewInfos
            = new CollectionArrayMap<View, ViewInfo>();

    final SparseArray<View> viewsById = new SparseArray<View>();

    final LruCache2<View> scrapViews = new LruCache2<View>();

    final CollectionArrayMap<String, View> namedViews = new CollectionArrayMap<String, View>();


}
