package app.core;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.netease.cartoonreader.view.ComicInputView;

import java.util.List;

/**
 * The panel at a chapter's end in the reader, with the reader's comment bar: the chapter and its
 * pages are bound when the last page shows; a tap on the bar brings the panel into view, and send
 * posts the typed comment on the comic. Subclasses place it for their orientation.
 */
public abstract class BaseUrgeView extends FrameLayout implements View.OnClickListener {

    public enum Orientation {
        VERTICAL, LANDSCAPE
    }

    protected Context context;
    protected ComicInputView commentBar;
    protected EditText inputText;
    protected Button sendButton;
    protected ImageView addButton;
    protected boolean emojiSwitchEnabled = true;
    /** The panel's upper and lower content, each tagged with what it shows (a book or an ad). */
    protected View topView;
    protected View bottomView;
    /** What the list scrolls to when the bar is tapped, and the bottom on screen of a view scrolled to. */
    protected View anchorView = this;
    protected int anchorBottom;
    protected int screenHeight;
    /** The comic the chapter belongs to. */
    protected DownloadItem item;
    protected ComicChapter chapter;
    protected List<ComicPage2> pages;
    /** Whether the comic is complete. */
    protected boolean integrity;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /** Send is on while there is text to send. */
    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshCommentBar();
        }
    };

    public BaseUrgeView(Context context) {
        super(context);
        this.context = context;
    }

    public BaseUrgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BaseUrgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public abstract Orientation getOrientation();

    /** Scrolls the reader so that the anchor shows. */
    public abstract void scrollToAnchor();

    /** Scrolls the reader so that the view shows above the comment bar. */
    public abstract void scrollToView(View view);

    /** Moves the comment bar with the soft keyboard; null for none. */
    public abstract ViewTreeObserver.OnGlobalLayoutListener getOnGlobalLayoutListener();

    /** The screen's frame that the panel's overlays go in. */
    public abstract ViewGroup getContentView();

    protected void refreshCommentBar() {
        if (sendButton != null && inputText != null) {
            sendButton.setEnabled(!TextUtils.isEmpty(inputText.getText().toString().trim()));
        }
    }

    public void bindChapter(ComicChapter chapter) {
        this.chapter = chapter;
        if (context instanceof ComicReaderActivity) {
            item = ((ComicReaderActivity) context).getComic();
        }
    }

    public void bindPages(List<ComicPage2> pages) {
        bindPages(pages, false);
    }

    public void bindPages(List<ComicPage2> pages, boolean integrity) {
        this.pages = pages;
        this.integrity = integrity;
        refreshCommentBar();
    }

    /** Forgets the chapter and the typed text, as the reader closes. */
    public void reset() {
        chapter = null;
        pages = null;
        item = null;
        if (inputText != null) {
            inputText.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            String text = inputText.getText().toString().trim();
            if (item != null && !TextUtils.isEmpty(text)) {
                ScoreManager.getInstance().sendComment(item.getId(), text);
                inputText.setText("");
                commentBar.hideKeyboard();
            }
        } else {
            scrollToAnchor();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        layoutListener = getOnGlobalLayoutListener();
        if (layoutListener != null) {
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (layoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        super.onDetachedFromWindow();
    }
}
