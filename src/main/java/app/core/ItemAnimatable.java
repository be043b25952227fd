package app.core;

/**
 * A list adapter with a loading footer that its list can show and hide.
 */
public interface ItemAnimatable {
    void setLoading(boolean loading);

    void setLoadingVisible(boolean visible);

    void setSelectable(boolean selectable);
}
