/*
 * Abstract comic reader page that the hosting activity drives through the abstract methods for
 * loading, page navigation, bitmap capture and readiness. It reads the screen size once at
 * construction for subclasses to use, and reports load state, page changes, readiness and touch
 * events back through PageListener. showIn mounts the view from createView into a container, and
 * release detaches the activity and listener.
 */
package app.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public abstract class ReaderPage {
    @Nullable2
    protected PageListener listener;

    @Nullable2
    protected Activity activity;

    protected int screenWidth;

    protected int screenHeight;

    public ReaderPage(Activity activity) {
        this.activity = activity;
        // The size is taken once, so later rotation or resizing is not reflected in screenWidth
        // and screenHeight.
        DisplayMetrics metrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
    }

    public void setListener(PageListener pageListener) {
        this.listener = pageListener;
    }

    public void showIn(@NotNullable ViewGroup pageView) {
        // Any previous page view is removed, so the container holds only this page's new view, and
        // each call builds a fresh one.
        pageView.removeAllViews();
        pageView.addView(this.createView());
        if (pageView.getVisibility() != View.VISIBLE) {
            pageView.setVisibility(View.VISIBLE);
        }
    }

    public void release() {
        // After release, activity and listener are null, so subclass code that runs later must
        // check them first.
        this.activity = null;
        this.listener = null;
    }

    public abstract int getPageCount();

    public abstract ComicPage getPageInfo();

    public abstract void load();

    public abstract void goToPage(int index);

    public abstract Bitmap captureBitmap();

    public abstract ViewGroup createView();

    public abstract void reset();

    public abstract boolean isReady();

    public interface PageListener {
        void onLoadState(boolean state);

        void onPageChanged(int index);

        void onReady();

        void onMotion(MotionEvent event);
    }
}
