/*
 * Edits a topic post mixing text and inline pictures, each picture being a decoded token string
 * covered by an ImageSpan whose source is the file path. A text watcher deletes a whole token when
 * one deleted character ends at it and updates limitTip with the length; an input filter strips
 * the token from pasted text unless skipFilter was just set by an internal insert. publish splits
 * the text at token matches into text segments and image states and sends them through
 * ScoreManager, keeping the request id. EventBus events with code 297 and that id close the
 * loading dialog; failures keep returned image states in pendingImages for the next publish.
 */
package com.netease.cartoonreader.view;

import app.core.BitmapUtils;
import app.core.BaseEditText;
import app.core.CacheFiles;
import app.core.DialogFactory;
import app.core.Analytics;
import app.core.EventBus;
import app.core.ItemState;
import app.core.Logger2;
import app.core.NeverNull;
import app.core.NonNull;
import app.core.ScoreManager;
import app.core.StringDecoder;
import app.core.ToastUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TopicEditText extends BaseEditText {
    private static final String PRESET_TEXT = StringDecoder.decode(new byte[]{});
    private static final String PRESET_TEXT_ALT = StringDecoder.decode(new byte[]{});
    private static final String PRESET_TEXT_EXTRA = StringDecoder.decode(new byte[]{});
    /**
     * Pixel bounds for inserted pictures, converted from 152dp and 228dp in init; wide pictures
     * are capped by maxWidth, tall ones by maxHeight.
     */
    private int maxWidth;
    private int maxHeight;
    /**
     * Length of the decoded image token; it sizes the whole-token deletion, and a pasted insertion
     * must be longer than it before the filter strips tokens.
     */
    private int tokenLength;
    /**
     * Start index of a token to remove once the current edit completes, or -1; set in
     * beforeTextChanged and read in afterTextChanged of the same edit.
     */
    private int deleteStart;
    /**
     * Id returned by ScoreManager for the publish in flight, -1 when none; the event handlers
     * react only to a matching id and then reset it.
     */
    private int requestId = -1;
    private TextView limitTip;
    /**
     * One-shot flag: the next filter call returns its input unchanged and clears it, so text
     * inserted by this class is not stripped of its token.
     */
    private boolean skipFilter;

    /**
     * Image states handed back with a failed publish; the next publish copies them onto images
     * with the same name and then empties the list.
     */
    @NeverNull
    private List<ItemState> pendingImages = new LinkedList<>();

    /**
     * Loading dialog, created once by getPublishDialog and reused across publishes.
     */
    private Dialog publishDialog;
    private Context context;

    public TopicEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TopicEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopicEditText(Context context) {
        super(context);
        init(context);
    }

    /**
     * Called by every constructor, so the watcher and filter are in place before any text is set.
     */
    public void init(Context context) {
        this.context = context;
        tokenLength = StringDecoder.decode(new byte[]{}).length();
        maxWidth = CacheFiles.dpToPx(getContext(), 152.0F);
        maxHeight = CacheFiles.dpToPx(getContext(), 228.0F);

        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(@NeverNull CharSequence sequence, int start, int count, int after) {
                // 光标前的内容被删除时，记录需要整段删除的起始位置
                deleteStart = -1;
                // selectEnd is the cursor before the edit; a change starting at or after it cannot
                // be a backspace ending on a token, so it is ignored.
                int selectEnd = getSelectionEnd();
                if (start >= selectEnd)
                    return;

                // Normalises count to the characters touched that end at the cursor: the removed
                // count if the replaced range ends there, the inserted count if the new text ends
                // there, otherwise 0. Only exactly 1 passes the check below.
                if (start + count != selectEnd) {
                    if (start + after == selectEnd) {
                        count = after;
                    } else {
                        count = 0;
                    }
                }

                // An edit at index 0 has nothing before it, so no token is looked up.
                if (start <= 0) {
                    return;
                }
                String s = sequence.toString();
                if (TextUtils.isEmpty(s) || count != 1) {
                    return;
                }

                String prefix = s.substring(0, selectEnd);
                // Finds the last token before the cursor; it qualifies only if it ends exactly at
                // the cursor. Example with a token of length 5 at index 3 and the cursor at 8:
                // backspace gives start 7 and count 1, and 3 + 5 == 8 sets deleteStart to 3.
                int lastIndex = prefix.lastIndexOf(StringDecoder.decode(new byte[]{}));

                if (lastIndex >= 0 && lastIndex + tokenLength == selectEnd) {
                    deleteStart = lastIndex;
                }
            }

            @Override
            public void afterTextChanged(@NeverNull Editable s) {
                if (deleteStart >= 0) {
                    // Removes what is left of the token after the one character already deleted;
                    // in the example the range 3 to 7 goes, since 3 + 5 - 1 = 7.
                    getEditableText().delete(deleteStart, deleteStart + tokenLength - 1);
                }
                int length = s.length();
                // The 1000 limit matches the check in publish; above it the tip is built from an
                // HTML-formatted string so the over-limit message can carry markup.
                if (length <= 1000) {
                    limitTip.setText(getResources().getString(R.string.topic_publish_content_limit, length));
                } else {
                    limitTip.setText(Html.fromHtml(getResources().getString(R.string.topic_publish_content_limit_over, length)));
                }
            }
        });

        setFilters(new InputFilter[]{new InputFilter() {
            @NonNull
            @Override
            public CharSequence filter(@NeverNull CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // Text inserted by insertImageFromFile or insertImageSpan sets this flag so one
                // call bypasses the stripping below.
                if (skipFilter) {
                    skipFilter = false;
                    return null;
                }

                // dstart == dend means a plain insertion replacing nothing; only insertions longer
                // than the token have every token occurrence removed, replaceAll treating the
                // decoded string as a regular expression and returning a plain String without
                // spans. Returning null keeps the input unchanged.
                if (dstart == dend) {
                    if (!TextUtils.isEmpty(source) && source.length() > tokenLength) {
                        return source.toString().replaceAll(StringDecoder.decode(new byte[]{}), "");
                    }
                }
                return null;
            }
        }});
    }

    /**
     * Must be called before the first text change, because afterTextChanged writes to limitTip
     * without a null check.
     */
    public void setLimitTip(TextView _limitTip) {
        limitTip = _limitTip;
        limitTip.setText(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Decodes the file downsampled, fits it into maxWidth by maxHeight, rotates it by its EXIF
     * data and inserts it at the cursor as an ImageSpan over the token on a line of its own.
     * Nothing is inserted when 12 images already exist, the picture is taller than 4500 pixels or
     * decoding returns null; out-of-memory is logged and other exceptions are printed.
     */
    public void insertImageFromFile(@NeverNull String path) {
        requestFocus();
        Editable editable = getEditableText();
        // Counts every ImageSpan in the whole text, including ones added by insertImageSpan,
        // against the 12-image limit.
        ImageSpan[] mSpan = editable.getSpans(0, editable.length(), ImageSpan.class);
        if (mSpan != null && mSpan.length >= 12) {
            ToastUtil.showTextToast(context, String.format(context.getResources().getString(R.string.toast_topic_pic_tip), 12));
            return;
        }

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
            // size checks cost no bitmap memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outHeight > 4500) {
                ToastUtil.showResourceToast(getContext(), R.string.toast_image_too_large);
                return;
            }
            // The sample size is the integer ratio of the longer side to its bound, e.g. a
            // 1000-pixel-wide landscape picture with a maxWidth of 304 gives 1000 / 304 = 3; a
            // picture within its bound keeps 1.
            int be = 1;
            if (options.outWidth >= options.outHeight) {
                if (options.outWidth > maxWidth) {
                    be = (int) (options.outWidth / maxWidth);
                    options.inSampleSize = be;
                }
            } else {
                if (options.outHeight > maxHeight) {
                    be = (int) (options.outHeight / maxHeight);
                    options.inSampleSize = be;
                }
            }

            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return;
            }

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Sampling only gets near the bounds, so the decoded bitmap is fitted exactly: a
            // landscape or square picture wider than maxWidth is scaled to maxWidth with the
            // height kept in proportion.
            if (width >= height) {
                if (width > maxWidth) {
                    float scale = (float) (maxWidth) / width;
                    bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, (int) (height * scale), false);
                }
            } else {
                // For a 900 by 1000 portrait with bounds 304 by 456, scale is 0.456 and the scaled
                // width 410 exceeds 304, so a centred strip 666 pixels wide from x = 116 is cut
                // and scaled by 0.456 to about 304 by 456; if the scaled width fits, the whole
                // picture is scaled to w by maxHeight.
                if (height > maxHeight) {
                    float scale = (float) (maxHeight) / height;
                    int w = (int) (width * scale);
                    if (w > maxWidth) {
                        float ratio = maxWidth / scale;
                        int x = (int) ((width - ratio) / 2);
                        Matrix matrix = new Matrix();
                        matrix.setScale(scale, scale);
                        bitmap = Bitmap.createBitmap(bitmap, x, 0, (int) (maxWidth / scale), height, matrix, false);
                    } else {
                        bitmap = Bitmap.createScaledBitmap(bitmap, w, maxHeight, false);
                    }
                } else {
                    // A portrait that already fits in height but is wider than maxWidth is
                    // centre-cropped to maxWidth without scaling.
                    if (width > maxWidth) {
                        int x = (width - maxWidth) / 2;
                        bitmap = Bitmap.createBitmap(bitmap, x, 0, maxWidth, height);
                    }
                }
            }

            bitmap = BitmapUtils.rotateByExif(path, bitmap);

            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);

            SpannableStringBuilder ssb = new SpannableStringBuilder(StringDecoder.decode(new byte[]{}));
            // The span's source is the file path, which publish reads back through getSource to
            // build its image list.
            ssb.setSpan(new ImageSpan(drawable, path, DynamicDrawableSpan.ALIGN_BASELINE), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Bounds start one pixel in from the origin and are one pixel larger than the
            // intrinsic size in each direction.
            drawable.setBounds(1, 1, drawable.getIntrinsicWidth() + 2, drawable.getIntrinsicHeight() + 2);


            skipFilter = true;

            int ss = getSelectionStart();
            // When the cursor is not at the start of a line, two line breaks go in first so the
            // picture follows a blank line.
            if (ss != 0 && editable.charAt(ss - 1) != '\n') {
                editable.insert(ss, "\n");
                editable.insert(ss, "\n");
            }
            // Each insert at the cursor leaves the cursor after the inserted text, so rereading
            // getSelectionStart places the picture and the two line breaks after it in order.
            editable.insert(getSelectionStart(), ssb);
            editable.insert(getSelectionStart(), "\n");

            editable.insert(getSelectionStart(), "\n");
        } catch (OutOfMemoryError err) {
            Logger2.logError(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts the given text at the cursor covered by an ImageSpan of the full-size decoded file,
     * with no image limit, sizing or line breaks; out-of-memory is ignored.
     */
    public void insertImageSpan(String text, @NeverNull String path) {
        requestFocus();
        Editable editable = getEditableText();

        try {

            Bitmap bitmap = BitmapFactory.decodeFile(path);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);

            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            ssb.setSpan(new ImageSpan(drawable, path, DynamicDrawableSpan.ALIGN_BASELINE), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            drawable.setBounds(1, 1, drawable.getIntrinsicWidth() + 2, drawable.getIntrinsicHeight() + 2);

            skipFilter = true;
            editable.insert(getSelectionStart(), ssb);
        } catch (OutOfMemoryError err) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects text over 1000 characters or with fewer than 2 characters outside images, then
     * builds parallel lists where content[i] is the trimmed text before images[i] and an optional
     * last entry holds the text after the final image.
     */
    public void publish(String topicId) {
        if (getText().length() > 1000) {
            ToastUtil.showResourceToast(getContext(), R.string.toast_topic_content_over_tip);
            return;
        }
        String fullText = getText().toString();
        Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{}));
        Matcher matcher = pattern.matcher(fullText);

        List<String> content = new LinkedList<>();
        List<ItemState> images = new LinkedList<>();

        Editable editable = getEditableText();
        int position = 0;
        // Token matches without an ImageSpan are skipped and stay inside the next text segment.
        // Example: "hi", an image token, then "yo" yields content ["hi", "yo"] and one image; a
        // picture at index 0 contributes an empty segment.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            ImageSpan[] mSpan = editable.getSpans(start, end, ImageSpan.class);
            if (mSpan != null && mSpan.length > 0) {
                images.add(new ItemState(mSpan[0].getSource()));
                if (start == 0) {
                    content.add("");
                } else {
                    String t = fullText.substring(position, start).trim();
                    content.add(t);
                }
                position = end;
            }
        }

        // The tail is added untrimmed and only when it has non-blank characters.
        String tail = fullText.substring(position);
        if (!TextUtils.isEmpty(tail.trim())) {
            content.add(tail);
        }

        // The loop stops once 2 characters are counted, since only reaching that minimum matters.
        int contentLength = 0;
        for (String text : content) {
            contentLength += text.length();
            if (contentLength >= 2) {
                break;
            }
        }
        if (contentLength < 2) {
            ToastUtil.showResourceToast(getContext(), R.string.toast_topic_content_tip);
            return;
        }

        getPublishDialog().show();

        // 把上次发布失败时保留的图片状态复制到本次提交的同名图片上
        if (pendingImages.size() > 0) {
            for (ItemState is : pendingImages) {
                for (ItemState src : images) {
                    if (is.name.equals(src.name)) {
                        src.copyFrom(is);
                        break;
                    }
                }
            }
            // Cleared after one attempt, so states from a failed publish apply only to the next
            // one.
            pendingImages.clear();

        }
        // The returned id is what the event handlers and the dialog's cancel listener match
        // against.
        requestId = ScoreManager.getInstance().sendStringListPair(topicId, content, images);
    }

    /**
     * Counts every token match whether or not it carries an ImageSpan, unlike publish, which only
     * takes matches that have one.
     */
    public int getImgNum() {
        String fullText = getText().toString();
        Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{}));
        Matcher matcher = pattern.matcher(fullText);
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    @Override
    protected void onAttachedToWindow() {
        // Registered only while attached, so events arriving after detach do not reach this view's
        // handlers.
        EventBus.register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Code 297 together with the stored id picks out this view's publish; resetting the id makes a
     * repeated event a no-op.
     */
    public void onEventMainThread(@NeverNull SuccessMessageEvent successEvent) {
        if (successEvent.code == 297 && requestId == successEvent.requestId) {
            requestId = -1;
            getPublishDialog().dismiss();
            ToastUtil.showResourceToast(getContext(), R.string.toast_topic_publish_success);
            // The view's context may be wrapped, so the Activity is found by unwrapping before it
            // is finished with RESULT_OK.
            Activity activity = findActivity(this);
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until an Activity appears; returns
     * null when the chain ends without one.
     */
    private Activity findActivity(View v) {
        Context context = v.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void onEventMainThread(@NeverNull ErrorMessageEvent errorEvent) {
        if (errorEvent.code == 297 && requestId == errorEvent.requestId) {
            requestId = -1;
            getPublishDialog().dismiss();
            // The error data is cast to a list of image states and kept so the next publish can
            // copy them onto the same images; error code -58013 gets its own toast.
            pendingImages.addAll((List<ItemState>) errorEvent.data);
            switch (errorEvent.errorCode) {
                case -58013:
                    ToastUtil.showResourceToast(getContext(), R.string.toast_topic_publish_over);
                    break;
                default:
                    ToastUtil.showResourceToast(getContext(), R.string.toast_topic_publish_fail);
                    break;
            }
        }
    }

    /**
     * Creates the loading dialog on first use; cancelling it cancels the request when requestId is
     * positive and shows a cancel toast, while requestId itself is left unchanged.
     */
    private Dialog getPublishDialog() {
        if (publishDialog == null) {
            publishDialog = DialogFactory.showLoadingDialog(getContext());
            publishDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (requestId > 0) {
                        ScoreManager.getInstance().cancelRequest(requestId);
                    }
                    ToastUtil.showResourceToast(getContext(), R.string.toast_topic_publish_cancel);
                    Analytics.resetAll("");
                }
            });
        }
        return publishDialog;
    }
}
