/*
 * Shows the comic packages stored on the device as a list, read from a JSON file in the app's
 * files directory and sorted newest first, and lets the user open, pin, select and delete them or
 * start a Wi-Fi transfer to add more. Two lists share Book2 instances: bookList is the list the
 * adapter displays, and newBooks holds the books whose sizes feed the size bar. While a transfer
 * runs, event-bus handlers add or remove entries and write the file every 50 events; the rest is
 * merged and saved when the transfer screen returns. Toggling edit mode animates a swap between
 * the transfer button and the bottom edit bar, and a transfer started from edit mode opens only
 * after that animation ends.
 */
package com.netease.cartoonreader.activity;

import app.core.Book2;
import app.core.BaseActivity2;
import app.core.BookAdapter;
import app.core.ByteStringDecoder;
import app.core.CommonUtils;
import app.core.CompatStubs;
import app.core.DialogFactory;
import app.core.EventBus;
import app.core.EventNotifier;
import app.core.NonNull;
import app.core.Nullable2;
import app.core.SettingsStore;
import app.core.FileSizeUtil;
import app.core.SkinManager;
import app.core.StringUtils;
import app.core.ToastUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtazo.util.FileDelEvent;
import com.valtazo.util.FileLocalProgressEvent;
import com.valtazo.util.FileUploadEndEvent;
import com.valtazo.util.StorageCapacityChangedEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.update.LocalCoverService;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Registers itself with EventBus in onCreate and unregisters in onDestroy; the public
 * onEventMainThread methods are the handlers it receives transfer events through.
 */
public class ComicNativeBooksActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Request code passed to WifiTransferActivity; onActivityResult matches it to merge the books
     * gathered during the transfer.
     */
    private static final int REQUEST_TRANSFER = 0x01;

    /**
     * Number of unsaved upload or delete events after which a handler writes the list file without
     * waiting for the transfer screen to return; for example, the 50th upload event triggers a
     * write and resets pendingSaveCount to 0.
     */
    private static final int BATCH_SAVE_SIZE = 50;
    /**
     * Accepted suffix for the url of an uploaded file.
     */
    private static final String ZIP_SUFFIX = ".zip";
    private static final String EMPTY_TEXT = "";
    private static final String DECODED_CONSTANT = ByteStringDecoder.decode(new byte[]{});

    private TextView rightTitleButton;
    private RecyclerView booksView;

    private TextView sizeText;
    private ProgressBar sizeProgress;
    private ImageView transferButton;

    /**
     * Positions reported by the adapter index into this list, so each structural change here is
     * followed by a matching notify call, immediately or when the transfer returns.
     */
    @Nullable2
    private List<Book2> bookList;
    /**
     * Books whose sizes are summed for the size bar: at load, those whose path starts with
     * storageRoot; during a transfer, each uploaded or progress-reported book, newest first.
     * onActivityResult moves them to the top of bookList.
     */
    private List<Book2> newBooks;
    private BookAdapter bookAdapter;

    private Drawable selectIcon;

    private FrameLayout bottomLayout;
    private TextView deleteSizeButton;
    private TextView selectAllButton;
    private TextView setTopButton;

    private int bottomPadding;

    /**
     * Capacity of the storage root; updateSizeText queries it again while it is not positive.
     */
    private long totalSize = 0;
    /**
     * Running sum of the sizes of the selected books, adjusted on each click and recomputed on
     * select all; setEditMode resets it to 0 on every mode change.
     */
    private long selectedSize;

    private boolean editMode;
    private boolean dataChanged;

    /**
     * bookList size when the transfer started, used on return to work out which adapter range was
     * inserted or removed.
     */
    private int previousBookCount;
    /**
     * Counts upload and delete events since the transfer started; while it is 0, onActivityResult
     * skips the merge entirely.
     */
    private int newItemCount;
    /**
     * Position of the last book opened for reading, -1 until one is opened; the 0x17 result writes
     * a new status into this row.
     */
    private int clickedIndex = -1;
    /**
     * Events not yet written to the list file; reset when a batch is written and when a transfer
     * starts.
     */
    private int pendingSaveCount;
    /**
     * Set by upload events so the list scrolls to its first row after the merge.
     */
    private boolean scrollToTop;

    @Nullable2
    private Dialog loadingDialog;

    /**
     * Built in onCreate from getFilesDir(); every read and write of the book list goes through
     * this path.
     */
    private String listFilePath;

    private View emptyView;

    /**
     * Result of getStorageRoot, which returns null when no root is saved.
     */
    @Nullable2
    private String storageRoot;



    /**
     * One Gson instance serves every read and write of the list file.
     */
    private final Gson gson = EventNotifier.getGson();
    /**
     * Captures the generic List<Book2> type so Gson builds Book2 elements; a plain class literal
     * would lose the element type.
     */
    private final Type bookListType = new TypeToken<List<Book2>>() {
    }.getType();

    //监听适配器事件 响应用户点击
    @NonNull
    private BookAdapter.OnBookClickListener adapterListener = new BookAdapter.OnBookClickListener() {
        // The field editMode picks the branch, and the parameter of the same name is used as the
        // row's new selected state: true adds the book's size, false subtracts it. For example,
        // selecting books of 3 MB and 5 MB and then deselecting the first leaves selectedSize at 5
        // MB. Outside edit mode the position is remembered and the reader opens only if
        // isBookValid passes.
        @Override
        public void onItemClick(int position, boolean selected, boolean editMode) {
            Book2 book = bookList.get(position);
            if (ComicNativeBooksActivity.this.editMode) {
                if (editMode) {
                    selectedSize += book.getSize();
                } else {
                    selectedSize -= book.getSize();
                }
                updateDeleteButton(selectedSize);
            } else {
                clickedIndex = position;
                if (isBookValid(book)) {
                    String path = book.getPath();
                    // A negative stored progress starts the reader at 0; for example, -1 becomes
                    // 0.
                    int progress = Math.max(book.getProgress(), 0);
                    LocalReaderActivity.launch(ComicNativeBooksActivity.this, path, progress);
                    CompatStubs.resetAll(EMPTY_TEXT, Integer.toString(position), book.getBookId());
                }
            }
        }

        // setEditMode runs first so that the field is true and onItemClick takes the selection
        // branch. It also zeroes selectedSize, so the pressed book's size must be added
        // afterwards, which the call with true does. In edit mode a long press does nothing.
        @Override
        public void onItemLongClick(int position) {
            if (!editMode) {
                setEditMode(!editMode, false);
                bookAdapter.toggleSelection(position);

                onItemClick(position, false, true);
            }
        }
    };

    /**
     * Orders by time descending, so the newest book comes first; for example, times 200 and 100
     * give 200 then 100. Comparing instead of subtracting avoids overflow when a long difference
     * is cast to int, and returning 0 for equal times lets stable sorts keep the existing order.
     */
    @NonNull
    private Comparator<Book2> bookComparator = new Comparator<Book2>() {
        @Override
        public int compare(Book2 o1, Book2 o2) {
            long t1 = o1.getTime();
            long t2 = o2.getTime();
            if (t1 > t2) {
                return -1;
            } else if (t1 == t2) {
                return 0;
            } else {
                return 1;
            }
        }

    };

    public static void start(@NonNull Context context) {
        context.startActivity(new Intent(context, ComicNativeBooksActivity.class));
    }

    /**
     * storageRoot must be set before the capacity query and loadBooks. listFilePath and selectIcon
     * must be ready before initViews and loadBooks use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initActivity(this);
        EventBus.register(this);
        setContentView(R.layout.ad);

        storageRoot = getStorageRoot();

        totalSize = FileSizeUtil.getStorageCapacity(storageRoot);

        listFilePath = getFilesDir().getPath() + ByteStringDecoder.decode(new byte[]{});
        bottomPadding = getResources().getDimensionPixelSize(R.dimen.gi);
        selectIcon = SkinManager.getInstance(this).getDrawable(R.drawable.skin_selector_edit_bg);
        // setCompoundDrawables draws using the drawable's bounds, so the bounds are set from its
        // minimum size first.
        selectIcon.setBounds(0, 0, selectIcon.getMinimumWidth(), selectIcon.getMinimumHeight());

        initViews();
        loadBooks();
    }

    @Override
    public void onDestroy() {
        EventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Posts StorageCapacityChangedEvent when an upload or file-delete event changed the data
     * during this visit, so listeners can refresh capacity figures.
     */
    @Override
    public void finish() {
        if (dataChanged) {
            EventBus.getInstance().post(new StorageCapacityChangedEvent());
        }
        super.finish();
    }

    /**
     * Reads the saved storage path and returns the first configured root, in the set's iteration
     * order, that is a prefix of it. For example, a saved "/a/b/comics" with root "/a/b" returns
     * "/a/b". With no match the saved path itself is returned, and null when nothing is saved.
     */
    @Nullable2
    private String getStorageRoot() {
        String currentRoot = SettingsStore.getString(getApplicationContext());  //获取存储根目录
        if (currentRoot != null) {
            java.util.Set<String> roots = SettingsStore.getStringSet2();
            for (String root : roots) {
                if (currentRoot.startsWith(root)) {
                    return root;
                }
            }
        }
        return currentRoot;
    }

    private void initViews() {
        // Starting from false lets the first setEditMode(true) call detect a change and run the
        // animation.
        editMode = false;

        rightTitleButton = findViewById(R.id.title_right);
        rightTitleButton.setText(EMPTY_TEXT);
        rightTitleButton.setCompoundDrawables(selectIcon, null, null, null);
        rightTitleButton.setOnClickListener(this);

        View backButton = findViewById(R.id.title_left);
        backButton.setOnClickListener(this);

        TextView titleText = findViewById(R.id.title_middle);
        titleText.setText(R.string.info_native_comic);

        booksView = findViewById(R.id.native_books_view);
        sizeProgress = findViewById(R.id.size_progress);
        sizeText = findViewById(R.id.size_text);
        transferButton = findViewById(R.id.transfer_bn);
        transferButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startTransfer();
                    }
                }
        );

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        booksView.setLayoutManager(layoutManager);
        // With no item animator, the many notify calls after a transfer update rows in place
        // without cross-fades.
        booksView.setItemAnimator(null);

        bottomLayout = findViewById(R.id.bottom_layout);
        deleteSizeButton = findViewById(R.id.delete_size);
        deleteSizeButton.setOnClickListener(this);

        selectAllButton = findViewById(R.id.select_all_box);
        selectAllButton.setOnClickListener(this);

        setTopButton = findViewById(R.id.set_top);
        setTopButton.setOnClickListener(this);
    }

    /**
     * Reads the list, sorts it newest first and collects the books under storageRoot into
     * newBooks. Books that record a cover path whose file is missing are handed to
     * LocalCoverService with their package path. An empty list goes straight to the transfer
     * screen.
     */
    private void loadBooks() {
        newBooks = new ArrayList<>();
        bookList = readBookList(listFilePath);
        if (bookList.isEmpty()) {
            showEmptyView();
            rightTitleButton.setVisibility(View.GONE);
        } else {
            Collections.sort(bookList, bookComparator);
            for (Book2 book : bookList) {
                if (StringUtils.startsWith(book.getPath(), storageRoot)) {
                    newBooks.add(book);
                }
            }
        }
        bookAdapter = new BookAdapter(bookList, getResources().getColor(R.color.txtcolor4));
        for (Book2 book : bookList) {
            if (!TextUtils.isEmpty(book.getCoverPath()) && !new File(book.getCoverPath()).exists()) {
                LocalCoverService.startLocalCover(this, book.getPath(), book.getCoverPath());
            }
        }
        bookAdapter.setOnBookClickListener(adapterListener);    //设置监听本地漫画的监听，监听点击和长按

        booksView.setAdapter(bookAdapter);

        updateSizeText();
        if (bookList.isEmpty()) {
            // editMode is still false here, so setEditMode in startTransfer reports no change and
            // the transfer screen opens directly.
            startTransfer();
        }
    }

    /**
     * A ViewStub can be inflated only once. This is why the other callers use this method only
     * while emptyView is null and otherwise just toggle its visibility.
     */
    private void showEmptyView() {
        emptyView = ((ViewStub) findViewById(R.id.empty_view_stub)).inflate();
        TextView textView = emptyView.findViewById(R.id.pulllist_error_text);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // Zero side margins are forced on the tip text, creating layout params if the view has
        // none.
        params.leftMargin = 0;
        params.rightMargin = 0;
        textView.setLayoutParams(params);
        textView.setText(R.string.native_book_empty_tip);
    }

    /**
     * Never returns null: a missing file, empty content or a JSON null all yield a new empty list,
     * which callers rely on when they call isEmpty and add.
     */
    @NonNull
    private List<Book2> readBookList(@NonNull String path) {
        File book = new File(path);
        List<Book2> bookList = null;
        if (book.exists()) {
            String str = CommonUtils.readFile(book.getAbsolutePath());//读取文件
            if (!TextUtils.isEmpty(str)) {
                bookList = gson.fromJson(str, bookListType);//字符串转bookList
            }
        }
        if (bookList == null) {
            bookList = new ArrayList<>();
        }
        return bookList;
    }

    /**
     * Resets the transfer counters and snapshots the list size before leaving edit mode. If edit
     * mode was on, setEditMode returns true and the animation's end listener opens the transfer
     * screen. Otherwise it opens here, so either path opens it once.
     */
    private void startTransfer() {
        newItemCount = 0;
        pendingSaveCount = 0;
        scrollToTop = false;
        previousBookCount = bookList.size();
        boolean editMode = setEditMode(false, true);
        if (!editMode) {
            WifiTransferActivity.startForResult(this, REQUEST_TRANSFER);
        }
        CompatStubs.resetAll(EMPTY_TEXT);
    }

    /**
     * Returns whether the mode changed; requesting the current mode does nothing. resetState is
     * passed only to the animation, where it decides whether the transfer screen opens when the
     * animation ends.
     */
    private boolean setEditMode(boolean editMode, boolean resetState) {
        if (this.editMode != editMode) {
            this.editMode = editMode;
            if (editMode) {
                rightTitleButton.setText(R.string.common_op_finish);
                rightTitleButton.setCompoundDrawables(null, null, null, null);
            } else {
                rightTitleButton.setText(EMPTY_TEXT);
                rightTitleButton.setCompoundDrawables(selectIcon, null, null, null);
            }
            bookAdapter.setSelectionMode(editMode);
            selectedSize = 0;

            animateEditMode(editMode, resetState);
            return true;
        }
        return false;
    }

    //在传输按钮和底部编辑栏之间切换的动画
    private void animateEditMode(boolean editMode, boolean resetState) {
        // Measured height of the button; if it has not been measured yet this is 0 and the button
        // does not move.
        int transLength = transferButton.getMeasuredHeight();
        int bp = bottomPadding;
        float transferButtonAlpha = 1;
        float transferButtonEndAlpha = 0;
        float bottomLayoutStart;
        float bottomLayoutEnd;

        if (editMode) {
            updateDeleteButton(selectedSize);

            // Negated so the end value is the current translation minus the button height.
            transLength = -transLength;
            bottomLayoutStart = bp;
            bottomLayoutEnd = 0;
        } else {
            bottomLayoutEnd = bp;
            transferButtonAlpha = 0;
            transferButtonEndAlpha = 1;
            bottomLayoutStart = 0;
        }

        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(transferButton, ByteStringDecoder.decode(new byte[]{}), transferButton.getTranslationY(), transferButton.getTranslationY() + transLength);
        ObjectAnimator transferAlphaAnimator = ObjectAnimator.ofFloat(transferButton, ByteStringDecoder.decode(new byte[]{}), transferButtonAlpha, transferButtonEndAlpha);
        ObjectAnimator bottomLayoutAnimator = ObjectAnimator.ofFloat(bottomLayout, ByteStringDecoder.decode(new byte[]{}), bottomLayoutStart, bottomLayoutEnd);

        bottomLayoutAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        int newPaddingBottom = bp - (int) value;
                        booksView.setPadding(0, booksView.getPaddingTop(), 0, newPaddingBottom);
                    }
                }
        );
        bottomLayoutAnimator.addListener(
                new AnimatorListenerAdapter() {
                    // Set on cancel so a cancelled animation does not go on to open the transfer
                    // screen.
                    private boolean cancelled;

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        if (editMode) {
                            transferButton.setVisibility(View.GONE);
                        } else {
                            bottomLayout.setVisibility(View.GONE);
                        }

                        // resetState is true only when the call came from startTransfer.
                        if (resetState && !cancelled) {
                            WifiTransferActivity.startForResult(ComicNativeBooksActivity.this, REQUEST_TRANSFER);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        cancelled = true;
                        super.onAnimationCancel(animator);
                    }

                    // The view being revealed becomes visible before it animates in; the view
                    // being hidden is set to GONE only at the end.
                    @Override
                    public void onAnimationStart(Animator animator) {
                        if (editMode) {
                            bottomLayout.setVisibility(View.VISIBLE);
                        } else {
                            transferButton.setVisibility(View.VISIBLE);
                        }
                        super.onAnimationStart(animator);
                    }
                }
        );

        AnimatorSet animatorSet = new AnimatorSet();
        // All three animators run together. Only the bar animator carries the padding and
        // visibility listeners.
        animatorSet.play(translationAnimator).with(bottomLayoutAnimator).with(transferAlphaAnimator);
        animatorSet.start();
    }

    private long getNewBooksSize() {
        long size = 0;
        for (Book2 book : newBooks) {
            size += book.getSize();
        }
        return size;
    }

    /**
     * The label shows the total size of newBooks and the space used under the storage root. The
     * bar shows newBooks as a percentage of capacity, and any non-zero share below 1% is shown as
     * 1. For example, 5 MB of 1000 MB is 0.5, shown as 1, and 25 MB is 2.5, truncated to 2.
     */
    private void updateSizeText() {
        if (totalSize <= 0) {
            totalSize = FileSizeUtil.getStorageCapacity(storageRoot);
        }
        long usedSize = FileSizeUtil.getDirSize(storageRoot);
        // With no new books, the first placeholder gets EMPTY_TEXT and the bar is cleared.
        if (!app.core.CacheFiles.isNotEmpty(newBooks)) {
            sizeText.setText(String.format(getString(R.string.download_manager_size_progress), EMPTY_TEXT, FileSizeUtil.formatSize(usedSize)));
            sizeProgress.setProgress(0);
        } else {
            long newBooksSize = getNewBooksSize();
            sizeText.setText(String.format(getString(R.string.download_manager_size_progress), FileSizeUtil.formatSize(newBooksSize), FileSizeUtil.formatSize(usedSize)));
            float v = 100.0f * newBooksSize / totalSize;
            int percent;
            if (v > 0 && v < 1) {
                percent = 1;
            } else {
                percent = (int) v;
            }
            sizeProgress.setProgress(percent);
        }
    }

    /**
     * Returns 0 outside edit mode, so a delete click there is ignored.
     */
    private long getSelectedSize() {
        if (!editMode) {
            return 0;
        }
        return selectedSize;
    }

    /**
     * Pinning is enabled only when the selection is not already the top rows. If n books are
     * selected and all of them lie in the first n rows, pinning would not change the order. For
     * example, selecting rows 0 and 1 leaves it disabled, while rows 0 and 3 enable it. It also
     * stays disabled when every row is selected.
     */
    private void updateDeleteButton(long size) {
        boolean enableSetTop = false;
        if (size > 0) {
            deleteSizeButton.setEnabled(true);
            deleteSizeButton.setSelected(true);
            deleteSizeButton.setText(String.format(getString(R.string.download_manager_delete_size_confirm), FileSizeUtil.formatSize(size)));
            if (bookAdapter.isAllSelected()) {
                selectAllButton.setSelected(true);
            } else {
                selectAllButton.setSelected(false);
                List<Book2> selected = bookAdapter.getSelectedBooks();
                enableSetTop = !bookList.subList(0, selected.size()).containsAll(selected);
            }
        } else {
            selectAllButton.setSelected(false);
            deleteSizeButton.setEnabled(false);
            deleteSizeButton.setSelected(false);
            deleteSizeButton.setText(R.string.download_manager_delete);
        }

        updateSetTopButton(enableSetTop);
    }

    private void updateSetTopButton(boolean enabled) {
        setTopButton.setEnabled(enabled);
        setTopButton.setSelected(enabled);
    }

    /**
     * Selecting all recomputes the sum from the whole list rather than adjusting it, so earlier
     * per-click totals cannot drift.
     */
    private void selectAll(boolean selectAll) { //全选和全不选
        if (selectAll) {
            bookAdapter.selectAll();
            selectedSize = 0;
            for (Book2 book : bookList) {
                selectedSize += book.getSize();
            }
        } else {
            bookAdapter.clearSelection();
            selectedSize = 0;
        }
        updateDeleteButton(selectedSize);
    }

    /**
     * Stamps one shared current time on every selected book and sorts again, which moves them to
     * the top. Collections.sort is stable and equal times compare as 0, so the selected books keep
     * their relative order.
     */
    private void setTop() {
        CompatStubs.resetAll(EMPTY_TEXT);

        List<Book2> selectedBooks = bookAdapter.getSelectedBooks();
        if (selectedBooks.isEmpty()) {
            return;
        }

        long time = System.currentTimeMillis();
        for (Book2 book : selectedBooks) {
            book.setTime(time);
        }
        // Taken before sorting. Rows 0 through this index are refreshed, which covers every moved
        // row when the adapter returns the selected books in list order.
        int lastSelectionIndex = bookList.indexOf(selectedBooks.get(selectedBooks.size() - 1));
        Collections.sort(bookList, bookComparator);
        String json = gson.toJson(bookList, bookListType);
        CommonUtils.writeFile(json, listFilePath);
        bookAdapter.notifyItemRangeChanged(0, lastSelectionIndex + 1);
        setEditMode(false, false);
    }

    //确认后删除
    private void confirmDelete() {
        DialogFactory.showConfirmDialog(this, getString(R.string.native_book_delete_ask), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == DialogInterface.BUTTON_POSITIVE) {
                    new DeleteBooksTask().execute(new ArrayList<Book2>(bookAdapter.getSelectedBooks()));
                }
            }
        }).show();
    }

    /**
     * Reuses a dialog that is still alive and shows it again if hidden. The dismiss listener
     * clears the field so the next call builds a new one.
     */
    private void showDeleteProgress() {
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.showNonCancelableDialog(this,
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            loadingDialog = null;
                        }
                    }
            );
        } else {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        switch (requestCode) {
            case REQUEST_TRANSFER:
                if (newItemCount > 0) {
                    //把传输期间新增的漫画移到列表顶部
                    bookList.removeAll(newBooks);
                    bookList.addAll(0, newBooks);

                    // The list can be empty here when delete events removed every book.
                    if (bookList.isEmpty()) {
                        if (emptyView == null) {
                            showEmptyView();
                        } else if (emptyView.getVisibility() != View.VISIBLE) {
                            emptyView.setVisibility(View.VISIBLE);
                            rightTitleButton.setVisibility(View.GONE);
                        }
                    } else {
                        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                            emptyView.setVisibility(View.GONE);
                            rightTitleButton.setVisibility(View.VISIBLE);
                        }
                    }
                    // Writes only when events arrived after the last batch write.
                    if (pendingSaveCount > 0) {
                        String json = gson.toJson(bookList, bookListType);
                        CommonUtils.writeFile(json, listFilePath);
                    }
                    updateSizeText();
                    // Rows are renotified by size change. For example, going from 10 to 13 books
                    // inserts rows 10 to 12 and marks rows 0 to 9 changed. The whole common range
                    // is marked changed because the merge reorders rows.
                    int newBookCount = bookList.size();
                    int notifyCount = Math.min(previousBookCount, newBookCount);
                    if (newBookCount > previousBookCount) {
                        bookAdapter.notifyItemRangeInserted(previousBookCount, newBookCount - previousBookCount);
                    } else if (newBookCount < previousBookCount) {
                        bookAdapter.notifyItemRangeRemoved(newBookCount, previousBookCount - newBookCount);
                    }
                    bookAdapter.notifyItemRangeChanged(0, notifyCount);
                    if (scrollToTop) {
                        // Posted so the scroll runs after the list has processed the notifications
                        // above.
                        transferButton.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        booksView.scrollToPosition(0);
                                    }
                                }
                        );
                    }

                }
                break;
            // With RESULT_OK, reads an integer status extra that defaults to -1. A non-negative
            // status is stored on the book opened from clickedIndex, then the row is refreshed and
            // the file rewritten.
            case 0x17:
                if (RESULT_OK == resultCode) {
                    int status = data.getIntExtra(ByteStringDecoder.decode(new byte[]{}), -1);
                    if (status > -1 && clickedIndex > -1) {
                        bookList.get(clickedIndex).setStatus(status);
                        bookAdapter.notifyItemChanged(clickedIndex);
                        String json = gson.toJson(bookList, bookListType);
                        CommonUtils.writeFile(json, listFilePath);
                    }
                }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(@NonNull View view) {
        int id = view.getId();
        switch (id) {
            case R.id.title_left:
                finish();
                CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}));
                break;
            case R.id.title_right:
                setEditMode(!editMode, false);
                if (editMode) {
                    CompatStubs.resetAll(EMPTY_TEXT);
                }
                break;
            case R.id.transfer_bn:
                startTransfer();
                break;
            case R.id.delete_size:
                if (getSelectedSize() > 0) {
                    confirmDelete();//确认并删除
                }
                CompatStubs.resetAll(EMPTY_TEXT);
                break;
            // Flips the button's own selected state and applies the new state to every row.
            case R.id.select_all_box:
                boolean selected = selectAllButton.isSelected();
                selectAllButton.setSelected(!selected);
                selectAll(!selected);//全选和全不选
                break;
            case R.id.set_top:
                setTop();
                break;
            default:
                break;
        }
    }

    /**
     * Back first leaves edit mode, and leaves the screen only when edit mode is already off.
     */
    @Override
    public void onBackPressed() {
        if (editMode) {
            setEditMode(false, false);
        } else {
            CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}));
            super.onBackPressed();
        }
    }

    /**
     * Needs a non-null path and url and a url that passes the suffix check. The new book has
     * status -1 and the current time, and it goes only into newBooks. It reaches bookList at a
     * batch write or in onActivityResult, and the adapter is notified only there.
     */
    public void onEventMainThread(@Nullable2 FileUploadEndEvent event) {
        if (event != null && event.filePath != null && event.url != null && (event.url.endsWith(EMPTY_TEXT) || event.url.endsWith(ZIP_SUFFIX))) {
            dataChanged = true;
            Book2 book = new Book2();
            book.setSize(event.size);
            book.setPath(event.filePath);
            book.setCode(event.code);
            book.setName(event.message);
            book.setStatus(-1);
            book.setTime(System.currentTimeMillis());
            newBooks.add(0, book);
            newItemCount += 1;
            pendingSaveCount += 1;
            scrollToTop = true;
            // The batch merges newBooks into bookList before writing, so the saved file includes
            // the unmerged uploads.
            if (pendingSaveCount == BATCH_SAVE_SIZE) {//每50个保存到文件
                bookList.removeAll(newBooks);
                bookList.addAll(0, newBooks);
                String json = gson.toJson(bookList, bookListType);
                CommonUtils.writeFile(json, listFilePath);
                pendingSaveCount = 0;
            }
        }
    }

    /**
     * Looks the path up in bookList. A new path becomes a book at the top of bookList with an
     * immediate insert notification; if the path is under storageRoot, the book also joins
     * newBooks and the size bar updates. The event's progress is stored as the code and its total
     * as the status. A known path only has its status updated.
     */
    public void onEventMainThread(@Nullable2 FileLocalProgressEvent event) {
        if (event != null && event.path != null) {
            String path = event.path;
            // File.length() returns 0 when the file does not exist, so a missing file records size
            // 0.
            long size = new File(path).length();
            int index = indexOfBook(bookList, path);
            if (index == -1) {
                Book2 book = new Book2();
                book.setSize(size);
                book.setPath(event.path);
                book.setCode(event.progress);
                book.setName(event.name);
                book.setStatus(event.total);
                book.setTime(System.currentTimeMillis());
                if (path.startsWith(storageRoot)) {
                    newBooks.add(0, book);
                    updateSizeText();
                }
                bookList.add(0, book);
                if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                    emptyView.setVisibility(View.GONE);
                    rightTitleButton.setVisibility(View.VISIBLE);
                }
                bookAdapter.notifyItemRangeInserted(0, 1);
            } else {
                Book2 book = bookList.get(index);
                book.setStatus(event.total);
                bookAdapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Linear search by exact path. Returns the first match, or -1 when no book has that path.
     */
    private int indexOfBook(List<Book2> books, String path) {
        for (int i = 0; i < books.size(); i++) {
            if (path.equals(books.get(i).getPath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A book in bookList is removed from both lists and counts toward the batch write; its adapter
     * removal is reconciled in onActivityResult. If the path is not in bookList, it may be an
     * upload still waiting in newBooks, which is dropped there.
     */
    public void onEventMainThread(@Nullable2 FileDelEvent event) {
        if (event != null && event.filePath != null) {
            int index = indexOfBook(bookList, event.filePath);
            if (index != -1) {
                Book2 book = bookList.remove(index);
                dataChanged = true;
                newItemCount += 1;
                pendingSaveCount += 1;
                newBooks.remove(book);
                if (pendingSaveCount == BATCH_SAVE_SIZE) {
                    bookList.removeAll(newBooks);
                    bookList.addAll(0, newBooks);
                    String json = gson.toJson(bookList, bookListType);
                    CommonUtils.writeFile(json, listFilePath);
                    pendingSaveCount = 0;
                }
            } else {
                int sent = indexOfBook(newBooks, event.filePath);
                if (sent != -1) {
                    newBooks.remove(sent);
                }
            }
        }
    }

    //获取某个book是否有效
    private boolean isBookValid(@Nullable2 Book2 book) {
        boolean validPackage = false;
        if (book != null) {
            if (book.getSize() > 0) {
                String path = book.getPath();
                if (!TextUtils.isEmpty(path)) {
                    validPackage = new File(path).exists();
                } else {
                    ToastUtils.showResourceToast(this, R.string.native_book_invalid_package);
                }
            } else {
                ToastUtils.showResourceToast(this, R.string.native_book_no_exists);
            }

        }
        return validPackage;
    }

    /**
     * onPreExecute leaves edit mode and shows the dialog. doInBackground deletes each package and
     * its cover off the UI thread and publishes each book. onProgressUpdate removes rows one at a
     * time on the UI thread, and onPostExecute writes the file once and updates the screen.
     */
    class DeleteBooksTask extends AsyncTask<List<Book2>, Book2, Void> {
        private static final int BATCH_LIMIT = 10;

        private DeleteBooksTask() {
        }

        @Override
        protected void onPreExecute() {
            setEditMode(false, false); //退出编辑模式
            showDeleteProgress();
        }

        @Nullable2
        @Override
        protected Void doInBackground(List<Book2>... lists) {

            // 删除
            for (Book2 book : lists[0]) {
                File bookFile = new File(book.getPath());
                if (bookFile.exists()) {
                    // The book is published for removal whether or not the delete succeeds.
                    bookFile.delete();
                }
                if (!TextUtils.isEmpty(book.getCoverPath())) {
                    File coverFile = new File(book.getCoverPath());
                    if (coverFile.exists()) {
                        coverFile.delete();
                    }
                }
                // 更新UI
                publishProgress(book);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Book2... values) {
            Book2 book = values[0];
            removeBook(book);
        }

        /**
         * The index is looked up at each update because earlier removals shift later positions.
         */
        protected void removeBook(Book2 book) {
            int index = bookList.indexOf(book);
            newBooks.remove(book);
            bookList.remove(index);
            bookAdapter.notifyItemRemoved(index);
        }

        /**
         * Saves the list once after all removals, then closes the dialog, refreshes the size bar
         * and shows the empty view if nothing is left.
         */
        @Override
        protected void onPostExecute(Void param) {
            // 更新记录文件
            String json = gson.toJson(bookList, bookListType);
            CommonUtils.writeFile(json, listFilePath);

            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            updateSizeText();
            ToastUtils.showTextToast(ComicNativeBooksActivity.this, getResources().getString(R.string.download_manager_delete_tip_success));
            if (bookList.isEmpty()) {
                if (emptyView == null) {
                    showEmptyView();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                rightTitleButton.setVisibility(View.GONE);
            }

        }

        private void discardList(List<Book2> list) {

        }
    }


}
