/*
 * Composes a topic from a title field and a rich content field, with a shared input panel for
 * emoji and key events. Touches on the title, content or scroll area move focus and the soft
 * keyboard to the right field and switch the panel's reply mode; the title's focus also shows or
 * hides the tag button. Picked images and captured photos come back through onActivityResult and
 * go into the content, while tag results are spliced into the title at the cursor. The left button
 * and the back key exit through confirmExit, which asks before discarding text; send checks the
 * title length and then calls the content field's publish.
 */
package com.netease.cartoonreader.activity;

import app.core.Analytics;
import app.core.BaseActivity;
import app.core.BaseActivity2;
import app.core.CacheFiles;
import app.core.CacheStore;
import app.core.DownloadEvent;
import app.core.DialogFactory;
import app.core.UrlInfo;
import app.core.ImageLoader2;
import app.core.MediaPathResolver;
import app.core.NonNull;
import app.core.Nullable;
import app.core.PermissionSets;
import app.core.PermissionRequest;
import app.core.PhotoPermissionHelper;
import app.core.Releasable;
import com.netease.cartoonreader.util.AppUtils;
import app.core.StringDecoder;
import app.core.SystemInfo2;
import app.core.ToastUtil;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.ComicInputView;
import com.netease.cartoonreader.view.TopicEditText;
import com.netease.cartoonreader.view.TopicRichEditText;

import java.io.File;
import java.util.ArrayList;

/**
 * 发布话题页面
 */

public class TopicPublishActivity extends BaseActivity2 implements View.OnClickListener, View.OnTouchListener{
    /**
     * Started for a result with request code 24, so the caller gets the outcome in its own
     * onActivityResult.
     */
    public static void startForResult(BaseActivity activity) {
        final Intent intent = new Intent(activity.getActivity(), TopicPublishActivity.class);
        activity.startActivityForResult(intent, 24);
    }

    /**
     * Set in initInputs; onResume's delayed task checks it for null before use.
     */
    @NonNull
    private InputMethodManager inputMethodManager;
    private ComicInputView comicInputView;
    private View tagButton;
    private TopicRichEditText titleEditText;
    private TopicEditText contentEditText;
    private ScrollView scrollView;
    /**
     * Read from the launching intent in onCreate before initViews, which uses it to prefill the
     * title.
     */
    private String presetText;

    /**
     * Launches with startActivity rather than for a result, so the caller gets nothing back.
     */
    public static void startWithText(@Nullable Context context,String text){
        final Intent intent = new Intent(context, TopicPublishActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}),text);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Custom enter transition; the override of finish applies the matching exit transition.
        overridePendingTransition(R.anim.u, R.anim.y);
        CacheFiles.init(this);
        setContentView(R.layout.av);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppUtils.setTransparent(this);
        }
        // Must run before initViews, which reads presetText.
        presetText = getExtraString(StringDecoder.decode(new byte[]{}));
        initViews();
        initInputs();
        showTagTips();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The 200 ms delay lets the window finish resuming. If the emoji pad is open, the keyboard
        // is hidden so the two do not overlap; otherwise a focused title gets its keyboard back.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (null != comicInputView && comicInputView.isEmojiPadShown() && null != inputMethodManager) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } else if (null != titleEditText && titleEditText.isFocused()) {
                    focusEditor(titleEditText);
                }
            }
        }, 200L);
    }

    private void initViews() {
        titleEditText = ((TopicRichEditText) findViewById(R.id.edit_title));
        contentEditText = ((TopicEditText) findViewById(R.id.edit_content));
        scrollView = ((ScrollView) findViewById(R.id.scroll_view));
        tagButton = findViewById(R.id.tag_button);
        tagButton.setOnClickListener(this);
        titleEditText.setHightLightColorId(R.color.txtcolor6);
        if (!TextUtils.isEmpty(presetText)){
            // A trailing space follows the preset text and the cursor goes to the end; "abc"
            // becomes "abc " with the cursor at 4.
            titleEditText.setText(presetText + " ");
            titleEditText.setSelection(titleEditText.getText().length());
        }
        titleEditText.setOnTouchListener(this);

        // The tag button is visible only while the title has focus.
        titleEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    tagButton.setVisibility(View.VISIBLE);
                }else {
                    tagButton.setVisibility(View.GONE);
                }
            }
        });
        // Touches on the content field and the scroll view go to onTouch, which treats both the
        // same way in focusEditor.
        contentEditText.setOnTouchListener(this);
        scrollView.setOnTouchListener(this);
    }

    private void initInputs() {
        ((TextView) findViewById(R.id.title_middle)).setText(R.string.topic_publish_title);
        contentEditText.setLimitTip(((TextView) findViewById(R.id.limit)));

        comicInputView = ((ComicInputView) findViewById(R.id.comic_input_view));
        comicInputView.setOnItemSelectedListener(itemSelectedListener);
        comicInputView.setOnEmojiPadSwitchListener(emojiPadListener);
        comicInputView.setOnKeyEventListener(keyEventListener);
        // Starts in reply mode, matching the title as the initially focused field; focusEditor
        // switches the mode later.
        comicInputView.setToReply(true);

        // Obtained after initViews; focusEditor, onResume and the left-button branch all depend on
        // it.
        inputMethodManager = ((InputMethodManager) getSystemService(StringDecoder.decode(new byte[]{})));

        findViewById(R.id.title_left).setOnClickListener(this);
        findViewById(R.id.camera).setOnClickListener(this);
        findViewById(R.id.photo).setOnClickListener(this);
        findViewById(R.id.comment_send).setOnClickListener(this);
    }

    /**
     * Shown at most once: the stored flag is cleared before the stub is inflated, and tapping the
     * tip hides it.
     */
    private void showTagTips() {
        if (!CacheStore.shouldShowTagTips()) {
            return;
        }
        CacheStore.setShowTagTips(false);
        final ViewStub tagTipsStub = ((ViewStub) findViewById(R.id.tag_tips_stub));
        final View tagTips = tagTipsStub.inflate();
        tagTips.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                tagTips.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides the emoji pad first. The scroll view counts as the content field; content turns reply
     * mode off and the title turns it on. Any other view only hides the pad.
     */
    private void focusEditor(View view){
        comicInputView.hideEmojiPadIfShown();
        if (view == scrollView || view == contentEditText){
            contentEditText.requestFocus();
            comicInputView.setToReply(false);
            inputMethodManager.showSoftInput(contentEditText, 0);
        }
        if (view == titleEditText){
            titleEditText.requestFocus();
            comicInputView.setToReply(true);
            inputMethodManager.showSoftInput(titleEditText, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results other than OK, such as a cancelled pick, are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        String url;
        switch (requestCode) {
            // Code 2 is the camera capture started in the camera click branch; the resolved path
            // is inserted into the content field as an image.
            case 2:
                url = MediaPathResolver.getPath2(this, data);
                if (!TextUtils.isEmpty(url)) {
                    contentEditText.insertImageFromFile(url);
                }
                break;
            case 3:
                url = MediaPathResolver.getPathFromData(this, data);
                if (!TextUtils.isEmpty(url)) {
                    contentEditText.insertImageFromFile(url);
                }
                break;
            case 26:
                // Inserts at the cursor. For example, title "abcd" with the cursor at 2 and text
                // "x " becomes "abx cd" with the cursor at 4. If the text is null or the cursor is
                // at the end, it appends instead.
                int selectionStart = titleEditText.getSelectionEnd();
                Editable et = titleEditText.getText();
                String text = data.getStringExtra(StringDecoder.decode(new byte[]{}))+" ";
                if(et == null || et.length() == selectionStart){
                    titleEditText.append(text);
                }else {
                    try{
                        CharSequence seq1 =  et.subSequence(0, selectionStart);
                        CharSequence seq2 =  et.subSequence(selectionStart, et.length());
                        seq1 = new StringBuilder().append(seq1).append(text).append(seq2);
                        titleEditText.setText(seq1);
                        titleEditText.setSelection(selectionStart+text.length());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
            case 17:
                // Code 17 comes from the local picture picker started by the photo button. A
                // missing or empty list inserts nothing; each nonempty path becomes an image.
                showLoading();
                ArrayList<String> urls = data.getStringArrayListExtra(StringDecoder.decode(new byte[]{}));
                if (null != urls && urls.size() > 0) {
                    for (String url1 : urls) {
                        if (!TextUtils.isEmpty(url1)) {
                            contentEditText.insertImageFromFile(url1);
                        }
                    }
                }
                dismissProgressDialog();
                break;
            case 27:
                String extra = data.getStringExtra(StringDecoder.decode(new byte[]{}));
                // 去掉首字符后再追加空格
                text = (extra != null && extra.length() > 0 ? extra.substring(1) : extra)+" ";
                int start = titleEditText.getSelectionEnd();
                Editable et2 = titleEditText.getText();
                if(et2 == null || et2.length() == start){
                    titleEditText.append(text);
                }else {
                    CharSequence seq1 =  et2.subSequence(0, start);
                    CharSequence seq2 =  et2.subSequence(start, et2.length());
                    seq1 = new StringBuilder().append(seq1).append(text).append(seq2);
                    titleEditText.setText(seq1);
                    titleEditText.setSelection(start+text.length());
                }
                break;
        }
    }

    @Override
    public void onClick(@Nullable View view) {
        switch (view.getId()) {
            case R.id.title_left: {
                // While the keyboard is up, the left button only hides it; a second press goes on
                // to confirmExit.
                if (isKeyboardShown()){
                    try {
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }catch (Exception e){
                    }

                    return;
                }
                confirmExit();
                Analytics.resetAll("");
                break;
            }
            case R.id.tag_button: {
                TagSearchActivity.launchForTopic(this);
                Analytics.resetAll("");
                break;
            }
            case R.id.comment_send: {
                Analytics.resetAll("");
                String title = titleEditText.getText().toString().trim();
                // The length is checked after trimming, so "  ab  " counts as 2 characters and is
                // rejected with a toast.
                if (title.length() < 4) {
                    ToastUtil.showResourceToast(this, R.string.toast_topic_title_tip);
                    return;
                }
                contentEditText.publish(title);
                break;
            }
            case R.id.photo: {
                Analytics.resetAll("");
                // Passes the content field's current image count to the picker; its result returns
                // under code 17.
                SelectLocalPicActivity.startForResult((Context) this, 17, contentEditText.getImgNum());
                break;
            }
            case R.id.camera: {
                // The camera opens only once the permission is granted, with request code 2
                // handled in onActivityResult. onResult proceeds with the request, and onRationale
                // shows the explanation dialog.
                PermissionRequest.PermissionRequestBuilder.create().setPermissionGroups(PermissionSets.CAMERA).setContext(TopicPublishActivity.this).setCallback(new PermissionRequest.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        startActivityForResult(MediaPathResolver.createCaptureIntent(getApplicationContext()), 2);
                        Analytics.resetAll("");
                    }

                    @Override
                    public void onDenied() {

                    }

                    @Override
                    public void onResult(@Nullable DownloadEvent event) {
                        event.proceed();
                    }

                    @Override
                    public void onRationale(@Nullable Releasable p1) {
                        PhotoPermissionHelper.showPermissionDialog(TopicPublishActivity.this, p1);
                    }
                }).build().request();
                break;
            }
        }
    }

    @Nullable
    private ComicInputView.EmojiPadSwitchListener emojiPadListener = new ComicInputView.EmojiPadSwitchListener() {
        @Override
        public void onEmojiPadShown() {
            Analytics.resetAll("");
        }

        @Override
        public void onEmojiPadHidden() {
        }
    };

    @NonNull
    private ComicInputView.ItemSelectedListener itemSelectedListener = new ComicInputView.ItemSelectedListener() {
        // Works on whichever field has focus and does nothing if neither does. Items shorter than
        // 2 characters go in as text at the cursor, or are appended when getSelectionEnd is -1.
        // Longer items lose their first and last characters to form a lookup name, so a
        // 5-character item keeps characters 1 to 3. Unknown names go in as text; known ones load a
        // cached image off the main thread and always end up as a span in the content field.
        @Override
        public void onItemSelected(final Object item, String s) {
            EditText editText = null;
            if (titleEditText.hasFocus()){
                editText = titleEditText;
            }else if (contentEditText.hasFocus()){
                editText = contentEditText;
            }
            if (null != editText) {
                if (((String)item).length()<2){
                    int selectionStart = editText.getSelectionEnd();
                    if(selectionStart > -1){
                        editText.getText().insert(selectionStart, (String) item);
                    }else {
                        editText.getText().append((String) item);
                    }
                    return;
                }
                String itemName = ((String)item).substring(1, ((String)item).length()-1);
                UrlInfo emojiInfo = SystemInfo2.INSTANCE.lookup(itemName);
                if (emojiInfo == null){
                    int selectionStart = editText.getSelectionEnd();
                    if(selectionStart > -1){
                        editText.getText().insert(selectionStart, (String) item);
                    }else {
                        editText.getText().append((String) item);
                    }
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final File emojiFile = ImageLoader2.getCachedFileSized(TopicPublishActivity.this, emojiInfo.url, -1, -1);
                        // A missing cached file inserts nothing, and the raw item text is not
                        // inserted in its place.
                        if (null == emojiFile || !emojiFile.exists()) {
                            return;
                        }
                        final String url = emojiFile.getPath();
                        // Posted back to the view's thread, because the span must be added on the
                        // UI thread rather than in the worker thread.
                        contentEditText.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(url)) {
                                    contentEditText.insertImageSpan((String) item,url);
                                }
                            }
                        });
                    }
                }).start();
            }
        }
    };

    @Nullable
    private ComicInputView.KeyEventListener keyEventListener = new ComicInputView.KeyEventListener() {
        @Override
        public void onKeyEvent(KeyEvent event) {
            // Only the delete key is forwarded, so the panel's backspace deletes in whichever
            // field has focus.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                EditText editText = null;
                if (titleEditText.hasFocus()){
                    editText = titleEditText;
                }else if (contentEditText.hasFocus()){
                    editText= contentEditText;
                }
                if (null != editText) {
                    editText.dispatchKeyEvent(event);
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: the first press closes an open emoji pad, and otherwise the
        // screen exits through confirmExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (comicInputView.isEmojiPadShown()) {
                comicInputView.hideEmojiPadIfShown();
            } else {
                confirmExit();
                Analytics.resetAll("");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void confirmExit() {
        // Any text in either field brings up a dialog whose single button finishes the screen;
        // with both fields empty it finishes at once.
        if (titleEditText.getText().length() != 0 || contentEditText.getText().length() != 0) {
            DialogFactory.showSingleButtonDialog(this, getString(R.string.dialog_topic_quit_title),
                    getString(R.string.dialog_topic_quit_content),
                    getString(R.string.common_confirm), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();

        } else {
            finish();
        }
    }

    @Override
    public boolean onTouch(View v, @Nullable MotionEvent event) {
        // Only the initial touch moves focus; returning false lets the view still place the cursor
        // or scroll.
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN){
            focusEditor(v);
        }
        return false;
    }

    /**
     * Treats the keyboard as shown when the visible frame is more than a quarter shorter than the
     * root view. For example, a root of 2000 with a visible bottom of 1200 gives a difference of
     * 800, which is over 500, so the keyboard counts as shown.
     */
    public boolean isKeyboardShown(){
        View rootView = ((FrameLayout) findViewById(android.R.id.content)).getChildAt(0);
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int rootHeight = rootView.getRootView().getHeight();
        int heightDiff = rootHeight - r.bottom;
        return heightDiff > rootHeight / 4;
    }

    @Override
    public void finish() {
        // The exit transition is applied after the base finish, and it pairs with the enter
        // transition set in onCreate.
        super.finish();
        overridePendingTransition(R.anim.y, R.anim.v);
    }
}
