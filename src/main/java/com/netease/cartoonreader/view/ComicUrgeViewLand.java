/*
 * The landscape urge view scrolls a separately supplied ListView so that an anchor or a given view
 * lands clear of the comment bar. It wires the bar's input, send and add controls to this view's
 * click handling, and lifts the bar while the visible window frame is shorter than the screen. It
 * also logs an impression for the top and bottom views each time one comes fully on screen. Both
 * scrollToView and reportAdExposure compare against screenHeight, which the global layout listener
 * fills in on its first call. setListView must be called before scrollToAnchor.
 */
package com.netease.cartoonreader.view;

import app.core.Analytics;
import app.core.AdManagerHelper;
import app.core.Nullable;
import app.core.BookSummary;
import app.core.NonNull;
import app.core.BaseUrgeView;
import app.core.StringDecoder;
import app.core.DownloadItem;
import app.core.CacheFiles;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.netease.ad.document.AdItem;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicReadActivity;

public class ComicUrgeViewLand extends BaseUrgeView {
    /**
     * These buffers are reused by every getLocationInWindow call in reportAdExposure, so repeated
     * exposure checks allocate nothing.
     */
    @NonNull
    private int[] topViewLocation = new int[2], bottomViewLocation = new int[2], location = new int[2];

    /**
     * Each flag is set once its view's impression is handled and is cleared when the view leaves
     * the fully visible band, so an ad is reported again each time it scrolls back in.
     */
    private boolean hasReportedTopAd, hasReportedBottomAd;

    public ComicUrgeViewLand(@NonNull Context context) {
        super(context);
    }

    public ComicUrgeViewLand(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComicUrgeViewLand(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @NonNull
    @Override
    public Orientation getOrientation() {
        return Orientation.LANDSCAPE;
    }

    /**
     * The field is set through setListView. scrollToAnchor uses it without a null check, while the
     * delayed runnable in scrollToView checks it first.
     */
    private ListView listView;

    @Override
    public void scrollToAnchor() {
        // The distance is the anchor's top inside this view plus the parent's top. For example, an
        // anchor top of 300 and a parent top of 120 scroll the list by 420 px over 200 ms. The
        // parent must be a LinearLayout, or the cast throws.
        int anchorToTop = anchorView.getTop();
        int listViewToScreenTop = ((LinearLayout) this.getParent()).getTop();

        int totalHeight = anchorToTop + listViewToScreenTop;
        listView.smoothScrollBy(totalHeight, 200);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public void scrollToView(@NonNull final View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int viewHeight = view.getMeasuredHeight();
        anchorBottom = location[1] + viewHeight;
        // This is the gap from the view's bottom to 15dp above the comment bar, in window pixels.
        // At density 3 with a 1080 screen, a 120 bar and an anchorBottom of 1000, it is
        // 1080-120-1000-45 = -85, and negating it scrolls the list by +85.
        final int requiredScrollBy = screenHeight - commentBar.getHeight() - anchorBottom - CacheFiles.dpToPx(context, 15.0F);
        // The distance is measured now but applied 500 ms later, through a Handler on the calling
        // thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView != null)
                    listView.smoothScrollBy(-requiredScrollBy, 200);
            }
        }, 500);

    }


    private boolean hasPendingScroll;

    /**
     * A null bar returns early and leaves any earlier bar in place. Send starts disabled, and the
     * inherited textWatcher is attached to the bar's input.
     */
    public void setCommentBar(@Nullable ComicInputView comicInputView) {
        if (comicInputView == null) return;
        commentBar = comicInputView;
        inputText = commentBar.getInputText();
        inputText.addTextChangedListener(textWatcher);
        sendButton = commentBar.getSendButton();
        sendButton.setEnabled(false);
        addButton = commentBar.getAddButton();
        addButton.setVisibility(VISIBLE);

        // Send, add and taps on the bar itself all go to this view's own onClick.
        sendButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        commentBar.setOnClickListener(this);

        commentBar.setEmojiSwitchVisible(VISIBLE);
        commentBar.setBlackMode(true);
        refreshCommentBar();
        // Returning true consumes the touch on the edit field after logging an analytics event
        // with the current comic's id. The context must be a ComicReadActivity.
        commentBar.setOnEditTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DownloadItem item = ((ComicReadActivity) getContext()).getComic();
                if (item != null) {
                    Analytics.resetAll(StringDecoder.decode(new byte[]{}), item.getId());
                }
                return true;
            }
        });
        // The emoji switch is made visible during setup and hidden only here, after
        // refreshCommentBar, when emojiSwitchEnabled is false.
        if (!emojiSwitchEnabled) {
            commentBar.setEmojiSwitchVisible(GONE);
        }
    }

    @Override
    @NonNull
    public ViewTreeObserver.OnGlobalLayoutListener getOnGlobalLayoutListener() {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The first layout pass only records the display height. Later passes check the
                // visible frame 100 ms afterwards.
                if (screenHeight == 0) {
                    screenHeight = context.getResources().getDisplayMetrics().heightPixels;
                } else {
                    // Shift the comment bar up while the visible frame is shorter than the screen
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (commentBar == null) return;
                            Rect rect = new Rect();
                            getWindowVisibleDisplayFrame(rect);
                            if (rect.bottom < screenHeight) {
                                // The bar moves up by half of its height less 19dp. For example, a
                                // 150 px bar with 19dp = 57 px gives -(93)/2 = -46 px under
                                // integer division.
                                int translateY = -(commentBar.getHeight() - CacheFiles.dpToPx(context, 19.0F)) / 2;
                                commentBar.setTranslationY(translateY);
                            } else {
                                commentBar.setTranslationY(0);
                            }
                        }
                    }, 100);
                }
            }
        };
    }

    public void onLayoutChanged() {

    }

    @Override
    public ViewGroup getContentView() {
        // The content layout comes from the hosting ComicReadActivity, so the context must be that
        // activity.
        return ((ComicReadActivity) context).getContentLayout();
    }

    /**
     * A view counts as exposed when its top is below the window top and its bottom is above
     * screenHeight. A partly visible or hidden view resets its flag.
     */
    public void reportAdExposure() {
        if (topView != null && topView.getVisibility() == VISIBLE) {
            topView.getLocationInWindow(topViewLocation);
            if (topViewLocation[1] + topView.getHeight() < screenHeight
                    && topViewLocation[1] > 0) {
                // While item is null the flag stays unset, so the report is retried on the next
                // call.
                if (!hasReportedTopAd && item != null) {
                    Object obj = topView.getTag(R.id.holder_tag);
                    if (obj != null) {
                        // A BookSummary tag logs only analytics, while an AdItem tag also records
                        // the ad impression. Any other tag marks the view as reported without
                        // logging.
                        if (obj instanceof BookSummary) {
                            Analytics.resetAll(StringDecoder.decode(new byte[]{}), item.getId(), "");
                        } else if (obj instanceof AdItem) {
                            Analytics.resetAll(StringDecoder.decode(new byte[]{}), item.getId(), "");
                            AdManagerHelper.recordImpression((AdItem) obj);
                        }
                    }
                    hasReportedTopAd = true;
                }
            } else {
                hasReportedTopAd = false;
            }
        }

        if (bottomView != null && bottomView.getVisibility() == VISIBLE) {
            bottomView.getLocationInWindow(bottomViewLocation);
            if (bottomViewLocation[1] + bottomView.getHeight() < screenHeight
                    && bottomViewLocation[1] > 0) {
                if (!hasReportedBottomAd && item != null) {
                    Object obj = bottomView.getTag(R.id.holder_tag);
                    if (obj != null) {
                        // The bottom view's tag is passed straight to the ad impression record,
                        // with no analytics event.
                        AdManagerHelper.recordImpression((AdItem) obj);
                    }
                    hasReportedBottomAd = true;
                }
            } else {
                hasReportedBottomAd = false;
            }
        }
    }
}
