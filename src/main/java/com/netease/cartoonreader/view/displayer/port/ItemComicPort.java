/*
 * One page item of a portrait comic reader: it binds a ComicChapter, shows its image in a
 * ComicPortImage, and feeds that image groups of segment pages from the chapter data in
 * ComicDataManager. pageIndex selects the group being shown. When a group is not cached, a request
 * goes through ScoreManager, and its id is kept so the reply event can be matched. Bus events then
 * load replied groups, and a finished drain advances to the next group. The item listens on the
 * bus only while attached.
 */
package com.netease.cartoonreader.view.displayer.port;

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

public class ItemComicPort extends FrameLayout implements ComicPageCallback {
    private ComicPortImage zoomImage;

    private TextView indexText;
    private TextView errorIndexText;
    private TextView retryButton;
    private View errorView;
    private boolean loaded;
    private int pageIndex;
    /**
     * -1 means no request in flight; any other value is the id the reply event must carry.
     */
    private int firstTaskId = -1;
    private int nextTaskId = -1;
    /**
     * Set by the last showNext or advanceChapter and read when a requested next group arrives:
     * true replaces the shown pages, false appends them to the queue.
     */
    private boolean autoLoadNext;
    private ComicChapter itemData;
    private ComicImageLoader imageLoader;

    public ItemComicPort(@Nullable Context context) {
        super(context);
    }

    public ItemComicPort(@Nullable Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemComicPort(@Nullable Context context, AttributeSet attrs, int defStyleAttr) {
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
        indexText = (TextView) findViewById(R.id.index);
        zoomImage = (ComicPortImage) findViewById(R.id.zoomimage);
        errorView = findViewById(R.id.error);
        errorIndexText = (TextView) findViewById(R.id.error_index);
        retryButton = (TextView)findViewById(R.id.totry);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Waits 300 ms, then hides the error view and reloads the bound chapter; it does
                // nothing until bind has set a loader.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (errorView != null && imageLoader != null) {
                            errorView.setVisibility(GONE);
                            imageLoader.loadImage(zoomImage, itemData, errorView, null);
                        }
                    }
                }, 300);
            }
        });
    }

    /**
     * Paging state resets only when a different chapter object is bound, compared by reference, so
     * rebinding the same one keeps pageIndex and any pending request ids. The loader's cache is
     * tried first, and only on a miss is the image loaded, with errorView passed for failures.
     */
    public void bind(@Nullable ComicChapter data, @Nullable ComicImageLoader loader) {
        if (data != itemData) {
            loaded = false;
            pageIndex = 0;
            firstTaskId = -1;
            nextTaskId = -1;
            autoLoadNext = false;
        }
        itemData = data;
        imageLoader = loader;
        String index = String.valueOf(data.getIndex() + 1);
        indexText.setText(index);
        zoomImage.setPicId(itemData.getImageId());
        zoomImage.setVisibility(View.VISIBLE);
        errorIndexText.setText(index);
        if (!imageLoader.tryShowCached(zoomImage, data, null)) {
            loader.loadImage(zoomImage, data, errorView, null);
        }
    }

    @Override
    public void loadImage() {
        // loaded stops the first group from being queued twice. Without chapter data, a single
        // request is sent, and its reply (code 275) does the same work. Manual mode is passed as
        // immediate, so in that mode the pages wait for startPlayback instead of draining after 2
        // seconds.
        if (itemData == null || loaded)
            return;
        ChapterData data = ComicDataManager.getInstance().getChapterData(itemData.getId(), itemData.getImageId());
        if (data == null) {
            if (firstTaskId == -1)
                firstTaskId = ScoreManager.getInstance().sendObjectBAlt(itemData);
        } else {
            zoomImage.showSegments(data.getPages(0), ComicDataManager.getInstance().isManualMode());
            loaded = true;
        }
    }

    @Override
    public void showImage() {
        if (loaded)
            zoomImage.enableSegmentMode();
    }

    @Override
    public void showFullImage() {
        zoomImage.disableSegmentMode();
    }

    @Override
    public void startPlayback() {
        zoomImage.drainPendingPages();
    }

    @Override
    public void stopPlayback() {
        zoomImage.cancelPendingCallbacks();
    }

    @Override
    public void showPrevious() {
        ChapterData chapterData = ComicDataManager.getInstance().getChapterData(itemData.getId(), itemData.getImageId());
        if (chapterData == null) {
            ToastUtil.showResourceToast(getContext(), R.string.comic_remark_no_pre);
            return;
        }
        // If pages are still queued, they are replaced by the current group shown in full, and the
        // call ends, so a press during a drain does not step back. Otherwise group 0 shows a
        // toast, and any later group steps back by one, e.g. from 2 to 1.
        if (!zoomImage.queuePagesIfBusy(chapterData.getPages(pageIndex)))
            return;
        if (pageIndex == 0) {// 第一页
            ToastUtil.showResourceToast(getContext(), R.string.comic_remark_no_pre);
            return;
        }
        pageIndex--;
        zoomImage.setPages(chapterData.getPages(pageIndex));
    }

    @Override
    public void showNext(boolean autoLoad) {
        if (zoomImage== null)
            return;
        autoLoadNext = autoLoad;
        ChapterData chapterData = ComicDataManager.getInstance().getChapterData(itemData.getId(), itemData.getImageId());
        if (chapterData == null) {
            // 没有漫画或者页码不对
            if (autoLoad)
                ToastUtil.showResourceToast(getContext(), R.string.comic_remark_no_next);
        } else {
            if (!zoomImage.queuePagesIfBusy(chapterData.getPages(pageIndex)))
                return;
            // A non-empty URL for the current group is what allows moving to the next one; an
            // empty URL is the end, which is only reported when autoLoad is true. If the next
            // group is not cached, one request is sent, and its reply (code 287) completes the
            // step.
            if (!TextUtils.isEmpty(chapterData.getPageUrl(pageIndex))) {
                int index = pageIndex + 1;
                List<Page> next = chapterData.getPages(index);
                if (next != null) {
                    pageIndex = index;
                    // autoLoad replaces what is shown; otherwise the group joins the drain queue
                    // behind the current pages.
                    if (autoLoad)
                        zoomImage.setPages(next);
                    else
                        zoomImage.showSegments(next, ComicDataManager.getInstance().isManualMode());
                } else {
                    if (nextTaskId == -1)
                        nextTaskId = ScoreManager.getInstance().sendObjectInt(chapterData, pageIndex);
                }
            } else {
                if (autoLoad)
                    ToastUtil.showResourceToast(getContext(), R.string.comic_remark_no_next);
            }
        }
    }

    @Override
    public void advanceChapter() {
        if (zoomImage== null || itemData== null)
            return;
        ChapterData chapterData = ComicDataManager.getInstance().getChapterData(itemData.getId(), itemData.getImageId());
        if (chapterData == null) {
            // 没有漫画或者页码不对
            ToastUtil.showResourceToast(getContext(), R.string.comic_remark_no_next);
            return;
        }
        if (!zoomImage.queuePagesIfBusy(chapterData.getPages(pageIndex)))
            return;
        // 只有1页且没有地址的话，提示没有下一页
        if (chapterData.getPageCount() == 1 && TextUtils.isEmpty(chapterData.getPageUrl(0))) {
            ToastUtil.showResourceToast(getContext(), R.string.comic_remark_no_next);
            return;
        }
        // Same as showNext with autoLoad, except that the last group wraps around: with an empty
        // URL at pageIndex 3, pageIndex becomes 0 and group 0 is shown again. A missing next group
        // sets autoLoadNext so its reply replaces the shown pages.
        if (!TextUtils.isEmpty(chapterData.getPageUrl(pageIndex))) {
            int index = pageIndex + 1;// 下一个目录
            List<Page> next = chapterData.getPages(index);
            if (next != null) {// 缓存中有
                pageIndex = index;
                zoomImage.setPages(next);
            } else {
                if (nextTaskId == -1) {
                    autoLoadNext = true;
                    nextTaskId = ScoreManager.getInstance().sendObjectInt(chapterData, pageIndex);
                }
            }
        } else {// 当前页是最后1页，回到第一个
            pageIndex = 0;
            List<Page> next = chapterData.getPages(pageIndex);
            if (next != null)
                zoomImage.setPages(next);
        }
    }

    @Override
    public RectF getRect(){
        return zoomImage.getRect();
    }

    @Override
    public void release() {
        zoomImage.resetZoom();
    }

    @Override
    public float getTransY() {
        return zoomImage.getTransY();
    }

    @Override
    @NonNull
    public Bitmap getBitmap() {
        // The cast expects a BitmapDrawable; with no drawable this returns null.
        BitmapDrawable drawable = (BitmapDrawable) zoomImage.getDrawable();
        if (drawable != null)
            return drawable.getBitmap();
        return null;
    }

    @Override
    public ComicChapter getData() {
        return itemData;
    }

    public void onEventMainThread(@Nullable SuccessMessageEvent event) {
        switch (event.code) {
            case 275: {
                // 加载章节信息成功了
                if (event.payload == null)
                    return;
                // Only the reply to this item's own first request is used; a null payload or
                // another request id is ignored.
                if (firstTaskId == event.requestId) {
                    firstTaskId = -1;
                    ChapterData data = (ChapterData) event.payload;
                    zoomImage.showSegments(data.getPages(0), ComicDataManager.getInstance().isManualMode());
                    loaded = true;
                }
                break;
            }
            // nextTaskId is cleared before the manual-mode check, so in manual mode the reply is
            // dropped but a later showNext can send a new request. The payload is a group index
            // and applies only if it comes right after pageIndex: with pageIndex 1, index 2 is
            // used and index 3 is ignored.
            case 287: {
                // 加载章节信息成功了
                if (nextTaskId != event.requestId || event.payload == null)
                    return;
                // 清理
                nextTaskId = -1;
                // 预处理模式
                if (ComicDataManager.getInstance().isManualMode())
                    return;
                int index = (Integer) event.payload;
                // 顺次加载
                if (pageIndex+1==index){
                    ChapterData chapterData = ComicDataManager.getInstance().getChapterData(itemData.getId(), itemData.getImageId());
                    pageIndex = index;
                    if (autoLoadNext)
                        zoomImage.setPages(chapterData.getPages(index));
                    else
                        zoomImage.appendPages(chapterData.getPages(index), ComicDataManager.getInstance().isManualMode());
                }
                break;
            }
            default:
                break;
        }
    }

    // handler队列中的消息
    public void onEventMainThread(@Nullable RemarkEvent event) {
        // Every item gets these events, and only the one whose image id matches acts. Type 0 is
        // posted when a drain finishes and advances with autoLoad false, which chains page after
        // page.
        if (event.type == 0) {
            // 自动下一页
            String picId = (String) event.remark;
            if (itemData.getImageId().equals(picId))
                showNext(false);
        } else if (event.type == 1) {
            // 更新页面
            Object[] info = (Object[]) event.remark;
            // For type 1 the remark is {image id, Page, Boolean}: true adds the page, false
            // removes it.
            String picId = (String) info[0];
            if (itemData.getImageId().equals(picId)) {
                Page page = (Page) info[1];
                boolean showLip = (boolean) info[2];
                if (showLip)
                    zoomImage.addPage(page);
                else
                    zoomImage.removePage(page);
            }
        }
    }
}
