/*
 * Callbacks for showing, hiding and querying a recommendation view, plus a flag for ignoring its
 * height.
 */
package app.core;

public interface RecommendController {
    public void hideRecommend();

    public boolean isIgnoreRecommendHeight();

    public boolean isRecommendShowing();

    public void setIgnoreRecommendHeight(boolean z);

    public void showRecommend();
}
