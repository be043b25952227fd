package app.core;

/**
 * An adapter whose items can be made selectable and whose loading footer can be shown or hidden.
 */
public interface ItemAnimatable {
    void setSelectable(boolean selectable);

    void setLoadingVisible(boolean visible);

    void setLoading(boolean loading);
}
