package app.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * What the reader screen shows its pages through: the landscape list (ComicListView) or the
 * portrait pager. The screen hears it as a ComicPageViewListener; a note (remark) is placed on the
 * image in view (getVisibleRect), in fractions of it (getVisibleRatios).
 */
public abstract class ComicBaseView {

    /** What the reader screen hears from its page view. */
    public interface ComicPageViewListener {
        void toggleMenu();

        void onLoadStateChanged(boolean up);

        void onReadPageChanged();

        void onUserTouch(MotionEvent e);

        void onRemarkGesture(MotionEvent e);

        void onMagnifierUpdate(MotionEvent e);

        /** True when the touch shows the magnifier instead of reaching the pages. */
        boolean handleMagnifierTouch(MotionEvent e);

        boolean isSinglePageMode();

        void onContentReady();
    }

    @Nullable
    protected Activity hostActivity;
    @Nullable
    protected ComicPageViewListener viewListener;
    protected final int screenWidth;
    protected final int screenHeight;
    protected boolean autoPurchase;

    protected ComicBaseView(Activity host) {
        hostActivity = host;
        DisplayMetrics metrics = host.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public void setPageListener(@Nullable ComicPageViewListener listener) {
        viewListener = listener;
    }

    public void setAutoPurchase(boolean autoPurchase) {
        this.autoPurchase = autoPurchase;
    }

    /** Shows the pages in the screen's container. */
    public void attachTo(ViewGroup container) {
        container.removeAllViews();
        container.addView(getView());
    }

    public void release() {
        onDestroy();
    }

    public void onDestroy() {
        hostActivity = null;
        viewListener = null;
    }

    public abstract View getView();

    @Nullable
    public abstract ViewGroup getListContainer();

    @Nullable
    public abstract ComicChapter getCurrentChapter();

    public abstract void onDataLoaded(@Nullable List<ComicChapter> pages, int loadType, PageListener listener);

    public abstract void onPageLoaded(boolean isFirst, @Nullable DownloadItem item, List<ComicPage2> pages);

    public abstract void addChapter(ComicChapter chapter);

    public abstract boolean isAtTop();

    public abstract boolean isAtBottom();

    public abstract boolean isUrgeVisible();

    public abstract void dispatchPageEvent(int event);

    public abstract void setSingleChapter(boolean single);

    public abstract void selectByIndex(int index);

    public abstract void scrollUp();

    public abstract void scrollDown();

    public abstract void playPendingVoice();

    public abstract void onReadingStopped();

    public abstract int getCurrentIndex();

    public abstract int getRemainingCount();

    public abstract void notifyListChanged();

    /** Notes pop in over the images (on) or stand all at once. */
    public abstract void setCacheEnabled(boolean enabled);

    @Nullable
    public abstract List<ComicChapter> findChapters(String url);

    @Nullable
    public abstract Bitmap getCurrentBitmap();

    /** The image in view, on which a note can be placed; null when there is none. */
    @Nullable
    public abstract Bitmap getVisibleBitmap();

    /** Where on screen the image in view shows. */
    public abstract RectF getVisibleRect();

    /** A frame on screen in fractions of the image in view: left, top, width, height. */
    public abstract float[] getVisibleRatios(Rect rect);

    @Nullable
    public abstract ComicChapter getPrimaryChapter();

    @Nullable
    public abstract ComicChapter getVisibleChapter();

    public abstract void setVoiceMode(boolean on);
}
