/*
 * Callback that receives a changed range as its small and big edges.
 */
package app.core;

public interface SizeListener {

    void onRangeChanged(int smallEdge, int bigEdge);
}
