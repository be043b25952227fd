/*
 * Binds one ComicChapter to a ComicLandImage and steps through the chapter's pages. Page lists
 * come from the ComicDataManager cache. When they are missing, a request goes out through
 * ScoreManager, and the SuccessMessageEvent reply is matched by the stored request id. RemarkEvent
 * type 0 from the image, sent when its queue empties, moves to the next page; type 1 carries a
 * single piece. The forward flag picks between replacePages, which shows pages immediately, and
 * showPages, which queues them for timed playback. Events are received only while the view is
 * attached.
 */
package com.netease.cartoonreader.view.displayer.land;

import app.core.ChapterData;
import app.core.ComicChapter;
import app.core.ComicDataManager;
import app.core.ComicImageLoader;
import app.core.ComicPageCallback;
import app.core.EventBus;
import app.core.NonNull;
import app.core.Nullable;
import app.core.Page;
import app.core.ScoreManager;
import app.core.ToastUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valtazo.util.RemarkEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;

import java.util.List;

public class ItemComicLand extends FrameLayout implements ComicPageCallback {

    private ComicLandImage image;
    private ComicImageLoader listener;
    private ComicChapter data;
    private float[] transform;
    private TextView indexView;
    private TextView retryView;
    /**
     * Id returned by sendObjectBAlt in loadImage; -1 means no request is outstanding, which keeps
     * it from being sent twice.
     */
    private int pendingRequest = -1;
    /**
     * Set once page 0 has reached the image; it gates both loadImage and showImage.
     */
    private boolean imageLoaded;
    private int pageIndex;
    /**
     * Id of the outstanding sendObjectInt request; -1 means none.
     */
    private int pendingPrefetch = -1;
    /**
     * True after a user-driven advance, so prefetched pages replace the display rather than being
     * queued.
     */
    private boolean forward;

    public ItemComicLand(@NonNull Context context) {
        super(context);
    }

    public ItemComicLand(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemComicLand(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        image = (ComicLandImage) findViewById(R.id.image);
        indexView = (TextView) findViewById(R.id.error_index);
        retryView = (TextView) findViewById(R.id.totry);
        final View errorView = findViewById(R.id.error);
        retryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the error view and asks the loader to reload with the same image, chapter,
                // error view and transform.
                errorView.setVisibility(GONE);
                if (listener != null) {
                    listener.reload(image, data, errorView, transform);
                }
            }
        });
    }

    /**
     * Views are reused, so all per-item state is reset here. reset() also stops playback left over
     * from the earlier binding. The shown index is one-based: chapter index 0 displays "1".
     */
    public void bind(@NonNull ComicChapter link, ComicImageLoader listener, float[] transform) {
        this.data = link;
        this.listener = listener;
        this.transform = transform;
        indexView.setText(String.valueOf(data.getIndex()+1));
        image.reset();
        image.setPicId(link.getImageId());
        pageIndex = 0;
        imageLoaded = false;
        forward = false;
        pendingRequest = -1;
        pendingPrefetch = -1;
    }

    @Override
    public void release() {
    }

    @Override
    public float getTransY() {
        return 0f;
    }

    @Override
    public RectF getRect() {
        return image.getRect();
    }

    @Nullable
    @Override
    public Bitmap getBitmap() {
        // The drawable must be a BitmapDrawable or null; any other type makes the cast throw.
        BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
        if (drawable != null) {
            return drawable.getBitmap();
        } else {
            return null;
        }
    }

    @Override
    public ComicChapter getData() {
        return data;
    }

    public void onEventMainThread(@NonNull SuccessMessageEvent event) {
        switch (event.type) {
            case 275:
                if (event.payload == null) return;
                // Replies to other requests are ignored. The payload is expected to be
                // ChapterData.
                if (pendingRequest == event.requestId) {
                    pendingRequest = -1;
                    ChapterData chapter = (ChapterData) event.payload;
                    // Manual mode is passed as good: in manual mode pages are only queued,
                    // otherwise playback starts after 2 s.
                    image.showPages(chapter.getPages(0), ComicDataManager.getInstance().isManualMode());
                    imageLoaded = true;
                }
                break;
            case 287:
                if (pendingPrefetch != event.requestId) return;
                if (event.payload == null) return;
                pendingPrefetch = -1;
                // pendingPrefetch is already cleared, so in manual mode the reply is dropped and a
                // later showNext can ask again.
                if (ComicDataManager.getInstance().isManualMode()) return;
                int nextIndex = (Integer) event.payload;
                // Applies only when the reply is for the very next page. Example: at pageIndex 2,
                // a payload of 3 moves to page 3, while 5 is ignored.
                if (pageIndex+1 == nextIndex) {
                    // The chapter is expected to be cached by now; no null check is made.
                    ChapterData chapter = ComicDataManager.getInstance().getChapterData(data.getId(), data.getImageId());
                    pageIndex = nextIndex;
                    if (forward) {
                        image.replacePages(chapter.getPages(pageIndex));
                    } else {
                        image.showPages(chapter.getPages(pageIndex), ComicDataManager.getInstance().isManualMode());
                    }
                }
                break;
        }
    }

    public void onEventMainThread(@NonNull RemarkEvent event) {
        if (event.type == 0) {
            String picId = (String) event.remark;
            // Only the item whose image id matches reacts. showNext(false) queues the next page,
            // which keeps automatic playback going.
            if (data.getImageId().equals(picId)) {
                showNext(false);
            }
        } else if (event.type == 1) {
            // The remark holds picId, the Page and a Boolean. With true the piece is shown alone
            // in segment mode; with false it is added to what is already shown.
            Object[] payload = (Object[]) event.remark;
            String picId = (String) payload[0];
            if (data.getImageId().equals(picId)) {
                Page piece = (Page) payload[1];
                boolean isStart = (Boolean) payload[2];
                if (isStart) {
                    image.showPiece(piece);
                } else {
                    image.addPiece(piece);
                }
            }
        }
    }

    @Override
    public void loadImage() {
        // Shows page 0 from the cache when it is there. Otherwise it sends one request, answered
        // through the 275 branch.
        if (data != null && !imageLoaded) {
            ChapterData chapter = ComicDataManager.getInstance().getChapterData(data.getId(), data.getImageId());
            if (chapter == null) {
                if (pendingRequest == -1) {
                    pendingRequest = ScoreManager.getInstance().sendObjectBAlt(data);
                }
            } else {
                image.showPages(chapter.getPages(0), ComicDataManager.getInstance().isManualMode());
                imageLoaded = true;
            }
        }
    }

    @Override
    public void showImage() {
        if (imageLoaded) {
            image.showSegment();
        }
    }

    @Override
    public void showFullImage() {
        image.showFull();
    }

    @Override
    public void startPlayback() {
        // stopPlayback keeps the queue, so startPlayback resumes with the next queued page.
        image.drainQueue();
    }

    @Override
    public void stopPlayback() {
        image.cancelScheduled();
    }

    @Override
    public void showPrevious() {
        ChapterData chapter = ComicDataManager.getInstance().getChapterData(data.getId(), data.getImageId());
        if (chapter == null) {
            ToastUtil.showResourceToast(getContext(), R.string.comic_remark_no_pre);
            return;
        }
        // If playback is queued, the first press only replaces it with the current page's pages
        // and stops there.
        if (!image.tryReplacePages(chapter.getPages(pageIndex))) return;
        if (pageIndex == 0) {
            ToastUtil.showResourceToast(getContext(), R.string.comic_remark_no_pre);
        } else {
            pageIndex--;
            image.replacePages(chapter.getPages(pageIndex));
        }
    }

    @Override
    public void showNext(boolean flag) {
        if (image == null) return;
        forward = flag;
        ChapterData chapter = ComicDataManager.getInstance().getChapterData(data.getId(), data.getImageId());
        if (chapter == null) {
            if (flag) {
                ToastUtil.showResourceToast(getContext(), R.string.comic_remark_no_next);
            }
            return;
        }
        if (!image.tryReplacePages(chapter.getPages(pageIndex))) return;
        // A non-empty page URL at the current index is the condition for moving on. Uncached next
        // pages trigger one prefetch, answered in the 287 branch.
        if (!TextUtils.isEmpty(chapter.getPageUrl(pageIndex))) {
            int nextIndex = pageIndex + 1;
            List<Page> pages = chapter.getPages(nextIndex);
            if (pages != null) {
                pageIndex = nextIndex;
                if (flag) {
                    image.replacePages(pages);
                } else {
                    image.showPages(pages, ComicDataManager.getInstance().isManualMode());
                }
            } else {
                if (pendingPrefetch == -1) {
                    pendingPrefetch = ScoreManager.getInstance().sendObjectInt(chapter, pageIndex);
                }
            }
        } else {
            if (flag) {
                ToastUtil.showResourceToast(getContext(), R.string.comic_remark_no_next);
            }
        }
    }

    @Override
    public void advanceChapter() {
        if (image != null && data != null) {
            ChapterData chapter = ComicDataManager.getInstance().getChapterData(data.getId(), data.getImageId());
            if (chapter == null) {
                ToastUtil.showResourceToast(getContext(), R.string.comic_remark_no_next);
                return;
            }
            if (!image.tryReplacePages(chapter.getPages(pageIndex))) {
                return;
            }
            if (chapter.getPageCount() == 1 && TextUtils.isEmpty(chapter.getPageUrl(0))) {
                ToastUtil.showResourceToast(getContext(), R.string.comic_remark_no_next);
                return;
            }
            if (!TextUtils.isEmpty(chapter.getPageUrl(pageIndex))) {
                int nextIndex = pageIndex + 1;
                List<Page> pages = chapter.getPages(nextIndex);
                if (pages != null) {
                    pageIndex = nextIndex;
                    image.replacePages(pages);
                } else {
                    if (pendingPrefetch == -1) {
                        forward = true;
                        pendingPrefetch = ScoreManager.getInstance().sendObjectInt(chapter, pageIndex);
                    }
                }
            } else {
                pageIndex = 0;
                List<Page> pages = chapter.getPages(pageIndex);
                if (pages != null) {
                    image.replacePages(pages);
                }
            }
        }
    }
}
