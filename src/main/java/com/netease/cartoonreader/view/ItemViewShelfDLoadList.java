/*
 * Shows one comic on the download shelf: cover, title, download state, byte progress and a
 * continue-reading entry, with a checkbox for edit mode. A RecyclerView adapter calls bind for
 * each position, then pushes progress through updateProgress, onDownloadStart and
 * onDownloadUpdate. The state comes from DownloadManager's queued and paused task maps and is
 * stored in downloadState. That field decides what a click on pause/start does and whether
 * progress or a finished summary is shown. Reading-record data comes from ChapterDao into
 * continueChapterId, which bind clears and reloads before the state is computed.
 */
package com.netease.cartoonreader.view;

import app.core.DownloadItem;
import app.core.BitmapCallback;
import app.core.ByteStringDecoder;
import app.core.ChapterDao;
import app.core.CommonUtils;
import app.core.CompatStubs;
import app.core.DeviceInfo3;
import app.core.DialogFactory;
import app.core.DownloadDbHelper;
import app.core.DownloadManager;
import app.core.DownloadTask;
import app.core.ImageLoader2;
import app.core.NonNull;
import app.core.Nullable2;
import app.core.SettingsStore;
import app.core.FileSizeUtil;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicDetailActivity;
import com.netease.cartoonreader.widget.CoverRoundedImageView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ItemViewShelfDLoadList extends FrameLayout{

    /**
     * Values of downloadState; STATE_NONE only holds between the reset in bind and the
     * setDownloadState call that follows it.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_FINISHED = 3;
    /**
     * descriptionColor and coverWidth are shared by all instances and read from resources in the
     * constructor; a value of 0 counts as not yet loaded, so it is read again by the next
     * constructor.
     */
    private static int descriptionColor;

    private Context context;
    private CoverRoundedImageView coverImage;
    private CheckBox checkBox;
    private TextView titleView;
    private TextView processText;
    private ImageView pauseStartView;
    private int downloadState;
    private long currentProcess;
    private View continueView;
    private TextView readRecordView;
    private boolean editMode;

    /**
     * Progress label of the saved reading record, set by loadContinueRecord; null or empty means
     * there is no record and keeps the continue button hidden.
     */
    @Nullable2
    private String continueChapterId;
    private TextView stateText;
    /**
     * Byte count last shown by setProcessTip; the text only changes when a new sum reaches it, so
     * shown progress does not go backwards within one bind.
     */
    private long maxProcess;
    /**
     * Only group 1 of a whole-string match is used, to colour part of the finished summary in
     * showDownloaded.
     */
    private static final Pattern SIZE_PATTERN = Pattern.compile(ByteStringDecoder.decode(new byte[]{}));
    private static int coverWidth;

    private String comicId;
    /**
     * Kept for its adapter position, which the continue click passes on.
     */
    private RecyclerView.ViewHolder holder;

    public ItemViewShelfDLoadList(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemViewShelfDLoadList(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        if (descriptionColor == 0) {
            descriptionColor = this.context.getResources().getColor(R.color.descriptionTextColor);
        }
        if (coverWidth == 0) {
            coverWidth = this.context.getResources().getDimensionPixelSize(R.dimen.lu);
        }
    }

    @Nullable2
    private DownloadItem comic;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverImage = findViewById(com.netease.cartoonreader.R.id.cover);
        titleView = findViewById(com.netease.cartoonreader.R.id.title);
        stateText = findViewById(com.netease.cartoonreader.R.id.download_state);
        processText = findViewById(com.netease.cartoonreader.R.id.download_process);
        pauseStartView = findViewById(com.netease.cartoonreader.R.id.pause_start);
        // The same clickListener serves pause_start and continue_tv and switches on the view id.
        pauseStartView.setOnClickListener(this.clickListener);
        checkBox = findViewById(com.netease.cartoonreader.R.id.comic_check);
        continueView = findViewById(R.id.continue_tv);
        readRecordView = findViewById(R.id.read_record);
        continueView.setOnClickListener(this.clickListener);
    }

    /**
     * Resets per-item state for a recycled view, then fills it from comic. process holds two byte
     * counts that are summed, so it needs at least two elements when the item is downloading or
     * paused. A null comic returns at once and leaves the previous content on screen.
     */
    public void bind(@Nullable2 DownloadItem comic, RecyclerView.ViewHolder holder, boolean editMode, boolean checked, @NonNull long[] process) {
        if (comic == null) {
            return;
        }
        // comicId must be set before loadContinueRecord, which reads this field rather than the
        // argument.
        comicId = comic.getId();
        this.holder = holder;
        // 重置下载状态维护的数据
        this.downloadState = STATE_NONE;
        this.maxProcess = 0;
        this.comic = comic;
        this.editMode = editMode;
        // 重置续看相关状态数据
        this.continueChapterId = null;
        readRecordView.setText("");
        // 封面
        final String cover = comic.getCover();
        if (!TextUtils.isEmpty(cover)) {
            // The tag holds the URL of the bitmap on screen, so a view recycled for the same cover
            // skips the placeholder and reload; the tag is written only once the bitmap arrives.
            if (!cover.equals(coverImage.getTag(R.id.tag_download_cover))) {
                coverImage.setImageResource(R.drawable.xe);
                // Requested size is coverWidth wide and coverWidth times the view's ratio high,
                // e.g. 200 px with ratio 1.5 gives 200 by 300.
                ImageLoader2.loadBitmap(coverImage.getContext(), comic.getCover(), coverWidth, (int)(coverWidth * coverImage.getRatio()), new BitmapCallback() {
                    @Override
                    public void onUiGetImage(Bitmap bitmap) {
                        coverImage.setImageBitmap(bitmap);
                        coverImage.setTag(R.id.tag_download_cover, cover);
                    }
                });
            }
        } else {
            coverImage.setImageResource(R.drawable.xe);
        }
        // Must run before setDownloadState, whose updateContinueView reads continueChapterId.
        loadContinueRecord();
        // 标题
        titleView.setText(comic.getTitle());
        // 状态
        setDownloadState(this.comic.getId());
        // 进度
        if (STATE_DOWNLOADING == this.downloadState || STATE_PAUSED == this.downloadState) {
            this.setProcessTip(process);
        }
        // 编辑状态
        checkBox.setVisibility(this.editMode?View.VISIBLE:View.GONE);
        checkBox.setChecked(checked);
    }

    /**
     * Compares this comic's task counts; a missing map entry counts as 0. Examples: 3 queued and 3
     * paused shows paused, 3 queued and 1 paused shows downloading, 0 and 0 shows finished.
     */
    private void setDownloadState(String comicId) {
        List<DownloadTask> downloading = DownloadManager.getInstance().getQueued().get(comicId);
        List<DownloadTask> paused = DownloadManager.getInstance().getPaused().get(comicId);
        int downloadingCount = downloading != null?downloading.size():0;
        int pausedCount = paused != null?paused.size():0;
        if (pausedCount > 0 && pausedCount == downloadingCount) {
            this.showPaused();
        } else if (downloadingCount > 0){
            this.showDownloading();
        } else {
            this.showDownloaded();
        }
        // Runs after the show method so the finished check sees the new downloadState.
        updateContinueView();
    }

    /**
     * Confirms before resuming; the second listener is empty, so declining leaves the item paused.
     */
    private void showResumeDialog() {
        DialogFactory.showTwoButtonDialog(context,
                        context.getString(R.string.detail_download_tip_title),
                        context.getString(R.string.detail_download_tip_content),
                        context.getString(R.string.detail_download_tip_continue),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                DownloadManager.getInstance().resume(comic.getId());
                                showDownloading();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).show();
    }


    /**
     * Returns the checkbox state after the flip.
     */
    public boolean toggleChecked() {
        checkBox.setChecked(!checkBox.isChecked());
        return checkBox.isChecked();
    }


    private void showDownloading() {
        // The pause/start button stays hidden in edit mode, and the continue button is hidden
        // while a download is active.
        pauseStartView.setVisibility(this.editMode?View.GONE:View.VISIBLE);
        continueView.setVisibility(View.GONE);
        this.downloadState = STATE_DOWNLOADING;
        stateText.setText(R.string.downloading_downloading);
        pauseStartView.setImageResource(R.drawable.fi);
    }

    private void showPaused() {
        pauseStartView.setVisibility(this.editMode?View.GONE:View.VISIBLE);
        continueView.setVisibility(View.GONE);
        this.downloadState = STATE_PAUSED;
        stateText.setText(R.string.downloading_pause);
        pauseStartView.setImageResource(R.drawable.fh);
    }

    private void showDownloaded() {
        stateText.setText(R.string.download_manager_downloaded);
        // Row count and summed size are read from the database on each call.
        int count = DownloadDbHelper.countRows(context, comic.getId());
        String fomat = getResources().getString(R.string.download_manager_downloaded_comic_size, count,
                FileSizeUtil.formatSize(DownloadDbHelper.sumCount(context,
                        comic.getId())));
        SpannableStringBuilder text = new SpannableStringBuilder(fomat);
        Matcher matcher = SIZE_PATTERN.matcher(fomat);
        // matches() needs the whole text to match; otherwise the text is shown without colour.
        if (matcher.matches()) {
            int start = matcher.start(1);
            int end = matcher.end(1);
            text.setSpan(new ForegroundColorSpan(descriptionColor), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        processText.setText(text);
        pauseStartView.setVisibility(View.GONE);
        this.downloadState = STATE_FINISHED;
        // Reapplied here because this is also reached from onDownloadUpdate and
        // refreshDownloadState, not only bind.
        checkBox.setVisibility(this.editMode?View.VISIBLE:View.GONE);
    }

    /**
     * Shows progress as shown value over total, where total is process[0] plus what
     * DownloadManager reports downloaded for this comic. Trace: {300, 200} with 400 reported sums
     * to 500, total 700, shows 500 / 700. A later {300, 100} sums to 400, below 500, so nothing
     * changes. {100, 900} with 200 reported gives total 300, and the shown value is capped to 300.
     */
    private void setProcessTip(long[] process) {
        // 进度只增不减，并以总量为上限
        currentProcess = process[0] + process[1];
        // maxProcess of 0 means nothing shown since bind, so the first value is always accepted.
        if (currentProcess >= maxProcess || maxProcess == 0) {
            maxProcess = currentProcess;
            long downloaded = process[0] + DownloadManager.getInstance().getDownloaded(comic.getId());
            if (maxProcess > downloaded)
                maxProcess = downloaded;
            processText.setText(String.format(context.getString(R.string.download_finished_total), FileSizeUtil.formatSize(maxProcess), FileSizeUtil.formatSize(downloaded)));
        }
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public void updateProgress(@NonNull long[] process) {
        setProcessTip(process);
    }

    public void onDownloadStart(@NonNull long[] process) {
        // Switches to downloading without re-reading DownloadManager.
        this.showDownloading();
        this.setProcessTip(process);
    }

    public void onDownloadUpdate(@NonNull long[] process) {
        // Re-derives the state first, so progress is only written while tasks for this comic are
        // still queued.
        setDownloadState(this.comic.getId());
        if (STATE_DOWNLOADING == this.downloadState || STATE_PAUSED == this.downloadState) {
            this.setProcessTip(process);
        }
    }

    /**
     * Leaving edit mode clears the check. The pause/start button shows only outside edit mode
     * while downloading or paused, the continue button only outside edit mode with a reading
     * record.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!this.editMode) {
            checkBox.setChecked(false);
        }
        pauseStartView.setVisibility((this.editMode || (STATE_DOWNLOADING != this.downloadState && STATE_PAUSED != this.downloadState)) ? View.GONE : View.VISIBLE);
        checkBox.setVisibility(this.editMode?View.VISIBLE:View.GONE);
        continueView.setVisibility(this.editMode || !hasContinueRecord()?View.GONE:View.VISIBLE);
    }

    /**
     * Assigns only when a record with a non-empty section id exists; otherwise continueChapterId
     * keeps its earlier value.
     */
    private void loadContinueRecord() {
        DownloadItem history = ChapterDao.findRecord(context, comicId);
        if (history != null && !TextUtils.isEmpty(history.getSecId())) {
            this.continueChapterId = history.getProgressLabel();
        }
    }

    private boolean hasContinueRecord() {
        return !TextUtils.isEmpty(this.continueChapterId);
    }

    /**
     * With a record, the text names its chapter when CommonUtils resolves one, and the continue
     * button appears only for finished items outside edit mode. Without one, the button is hidden
     * and the unread text is shown.
     */
    private void updateContinueView() {
        // 更新阅读记录显示文案
        boolean hasContinueRecord = hasContinueRecord();
        if (hasContinueRecord) {
            String currentChapterName = CommonUtils.getChapterName(this.continueChapterId);
            if (!TextUtils.isEmpty(currentChapterName)) {
                readRecordView.setText(readRecordView.getContext().getString(R.string.shelf_continue_read, currentChapterName));
            }
            if (STATE_FINISHED == this.downloadState) {
                continueView.setVisibility(this.editMode?View.GONE:View.VISIBLE);
            }
        } else {
            continueView.setVisibility(View.GONE);
            readRecordView.setText(R.string.shelf_continue_unread);
        }

    }

    /**
     * Reloads the reading record and redraws the continue views without touching download state.
     */
    public void refreshContinue() {
        // 更新数据
        loadContinueRecord();
        // 更新UI
        updateContinueView();
    }

    @NonNull
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pause_start:
                    // Only downloading and paused act; showDownloaded hides this button for
                    // finished items.
                    switch (downloadState) {
                        case STATE_DOWNLOADING:
                            // The view is updated directly rather than by re-querying
                            // DownloadManager.
                            DownloadManager.getInstance().cancel(comic.getId());
                            showPaused();
                            break;
                        case STATE_PAUSED:
                            // The confirm dialog is used only when the mobile-download tip setting
                            // is on and the device is on a mobile network.
                            if (SettingsStore.isMobileDownloadTipEnabled() && DeviceInfo3.isMobileNetwork(context)) {
                                showResumeDialog();
                            } else {
                                DownloadManager.getInstance().resume(comic.getId());
                                showDownloading();
                            }
                            break;
                    }
                    break;
                case R.id.continue_tv:
                    if (comic == null)
                        return;
                    // Opens the detail screen for the bound comic, then passes comicId and the
                    // adapter position; getAdapterPosition returns RecyclerView.NO_POSITION (-1)
                    // when the holder has no current position.
                    ComicDetailActivity.start(v.getContext(), comic, ByteStringDecoder.decode(new byte[]{}), true);
                    CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), comicId, Integer.toString(holder.getAdapterPosition()));
                    break;
            }
        }
    };

    /**
     * Re-derives the state from DownloadManager; like onDownloadUpdate it needs bind to have set
     * comic.
     */
    public void refreshDownloadState() {
        setDownloadState(this.comic.getId());
    }

    public void setDownloadRunning(boolean running) {
        // Acts only while downloading or paused, so a finished item keeps its summary.
        if (this.downloadState == STATE_DOWNLOADING ||
                this.downloadState == STATE_PAUSED) {
            if (running) {
                showPaused();
            } else {
                showDownloading();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
