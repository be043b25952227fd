/*
 * Shows text in which image references found by a regular expression become inline pictures loaded
 * asynchronously, plus one optional sized image taken from a separate size-marked match.
 * setTextWithMode parses the text, records match offsets per URL in urlPositions, pads each match
 * with spaces in insertSpaces, shows the padded text, then loadImages starts one GIF or bitmap
 * load per URL. The load callbacks later place image spans over the recorded offsets and re-set
 * the text. The sized image gets a grey placeholder span that the PendingImage callback replaces
 * with a UrlImageSpan. Taps on that span are resolved to its URL by the touch handlers.
 */
package com.netease.cartoonreader.view;

import app.core.BaseTextView;
import app.core.BitmapCallback;
import app.core.DrawableSpan;
import app.core.GifLoadListener;
import app.core.GifResult;
import app.core.ImageLoader2;
import app.core.NonNull;
import app.core.Nullable;
import app.core.StringDecoder;
import app.core.SystemInfo2;
import app.core.UrlInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageSpanTextView extends BaseTextView {

    /**
     * Group 1 of a match is used as the image URL; matches whose URL fails isKnownUrl are skipped.
     */
    private static final Pattern DEFAULT_PATTERN = Pattern.compile(StringDecoder.decode(new byte[]{}));
    /**
     * Groups 1, 2 and 3 of a match are read as URL, width and height for the single sized image.
     */
    private static final Pattern SIZE_PATTERN = Pattern.compile(StringDecoder.decode(new byte[]{}));
    private static final String SPACE_PLACEHOLDER = " ";
    private static final int STYLE_FLAG = 1;
    /**
     * Dip bounds: widths are raised to at least the minimum and halved until they fit the maximum.
     */
    private static final int MIN_IMAGE_SIZE_DP = 32;
    private static final int MAX_IMAGE_SIZE_DP = 287;

    private Pattern customPattern;
    private DisplayMode displayMode = DisplayMode.DEFAULT;

    /**
     * Text of the last parse, compared by string content to detect unchanged input.
     */
    private CharSequence lastSequence = "";
    /**
     * Text actually handed to the base view, which is lastSequence with padding spaces inserted.
     */
    private CharSequence displayText = "";

    /**
     * Target of the sized-image load; position -1 and url null mean no load is pending or its
     * result is to be dropped.
     */
    @NonNull
    private PendingImage pendingImage = new PendingImage();

    /**
     * URL of the UrlImageSpan under the last ACTION_DOWN, or null.
     */
    @Nullable
    private String imgUrl;

    /**
     * Maps each known URL to its match offsets; the int[] pairs are the same objects as in the
     * local positions list, so offset updates in insertSpaces are seen by the load callbacks.
     */
    @NonNull
    private Map<String, List<int[]>> urlPositions = new HashMap<>();

    /**
     * Orders pairs by start, then by end, so insertSpaces walks matches left to right.
     */
    @Nullable
    private Comparator<int[]> positionComparator = new Comparator<int[]>() {
        @Override
        public int compare(@Nullable int[] lhs, @Nullable int[] rhs) {
            if (lhs == null) {
                return rhs == null ? 0 : -1;
            }
            if (rhs == null) {
                return -1;
            }
            return lhs[0] != rhs[0] ? (lhs[0] < rhs[0] ? -1 : 1) : (lhs[1] < rhs[1] ? -1 : (lhs[1] == rhs[1] ? 0 : 1));
        }
    };
    /**
     * Width in pixels of the sized image, used by onTouchEvent as the right edge of the tappable
     * area; 0 whenever the text is re-parsed without a sized image.
     */
    private int handledWidth;
    private int minImageSize;
    private int maxImageSize;

    public ImageSpanTextView(@NonNull Context context) {
        this(context, null);
    }

    public ImageSpanTextView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Converts the dip bounds to pixels once using the display density.
     */
    public ImageSpanTextView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        minImageSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MIN_IMAGE_SIZE_DP,
                context.getResources().getDisplayMetrics());
        maxImageSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_IMAGE_SIZE_DP,
                context.getResources().getDisplayMetrics());

    }

    /**
     * An empty or null pattern leaves the current pattern unchanged; otherwise it replaces
     * DEFAULT_PATTERN for later parses.
     */
    public void setPattern(@NonNull String pattern) {
        if (!TextUtils.isEmpty(pattern)) {
            customPattern = Pattern.compile(pattern);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts GIFs and reattaches drawable callbacks that stopAnimations detached.
        startAnimations();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops GIFs and detaches callbacks before the base class detaches.
        stopAnimations();
        super.onDetachedFromWindow();
    }

    @Nullable
    public String getImgUrl() {
        return imgUrl;
    }

    public void clearImgUrl() {
        imgUrl = null;
    }

    public Spannable getSpannableText() {
        return toSpannable(getText());
    }

    /**
     * SpannableString and SpannableStringBuilder are returned as the same object, so edits reach
     * the displayed text; any other input is wrapped in a new SpannableString and null becomes
     * empty text.
     */
    public Spannable toSpannable(CharSequence text) {
        return (text instanceof SpannableString) ? (Spannable) text : ((text instanceof SpannableStringBuilder) ? (Spannable) text : new SpannableString(text == null ? "" : text));
    }

    @Override
    public void setTextWithMode(@NonNull CharSequence sequence, DisplayMode mode) {
        displayMode = mode;
        // Empty input bypasses parsing and resets the sized-image width.
        if (TextUtils.isEmpty(sequence)) {
            super.setTextWithMode(sequence, mode);
            lastSequence = getText();
            handledWidth = 0;
            return;
        } else {
            // Recomputes the minimum if it is still zero when the view has a context.
            if (minImageSize == 0 && getContext() != null) {
                minImageSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MIN_IMAGE_SIZE_DP,
                        getContext().getResources().getDisplayMetrics());
            }
        }

        String imgUrl = null;
        int startPos = -1;
        int width = -1;
        int height = -1;
        boolean textChanged = !isSameAsLastText(sequence);
        // Same text that already holds a UrlImageSpan is shown as handled without resetting
        // handledWidth or the pending load.
        if (!textChanged && hasUrlSpans(getText())) {
            displayMode = DisplayMode.HANDLED;
        } else {
            handledWidth = 0;
            Matcher resizeMatcher = SIZE_PATTERN.matcher(sequence);
            if (resizeMatcher.find()) {
                startPos = resizeMatcher.start();
                imgUrl = resizeMatcher.group(1);
                int oriWidth = -1;
                int oriHeight = -1;
                try {
                    // A parse failure leaves -1, which the next lines raise to minImageSize.
                    oriWidth = Integer.parseInt(resizeMatcher.group(2));
                    oriHeight = Integer.parseInt(resizeMatcher.group(3));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                oriWidth = Math.max(oriWidth, minImageSize);
                oriHeight = Math.max(oriHeight, minImageSize);
                int scale = 0;
                // Halves until the width fits; e.g. a width of 1000 with a maximum of 574 gives
                // scale 1, so the size is 500 and the height is halved too.
                while (oriWidth >> scale > maxImageSize) {
                    scale++;
                }
                width = oriWidth >> scale;
                height = oriHeight >> scale;
            }
            // stop pending loading image task
            if (pendingImage != null) {
                // Makes a pending sized-image callback from earlier text drop its result.
                pendingImage.position = -1;
                pendingImage.url = null;
            }
        }

        // Same text with GIF or bitmap spans still present keeps them and only reapplies the sized
        // image span.
        if (!textChanged && hasAnimatedSpans(getText())) {
            displayMode = DisplayMode.HANDLED;
            insertImageSpan(getText(), imgUrl, startPos, width, height);
            return;
        }

        boolean isImageOnly = false;
        CharSequence text;
        if (textChanged) {
            // remove image spans
            text = removeImageSpans(sequence, ImageSpan.class);
        } else {
            text = getText();
        }

        // Also empties lists still held by earlier load callbacks, so their late results place no
        // spans.
        clearPositions();
        List<int[]> positions = null;
        if (!TextUtils.isEmpty(text)) {
            Pattern pattern = customPattern == null ? DEFAULT_PATTERN : customPattern;
            Matcher matcher = pattern.matcher(text);
            positions = new ArrayList<>();
            int urlTotalLength = 0;
            while (matcher.find()) {
                String url = matcher.group(1);
                List<int[]> positionsList = null;
                // Lengths are summed before the known-URL check, so unknown URLs also count toward
                // the image-only test.
                urlTotalLength += url.length();
                if (urlPositions.containsKey(url)) {
                    positionsList = urlPositions.get(url);
                } else if (isKnownUrl(url)) {
                    positionsList = new ArrayList<>();
                    urlPositions.put(url, positionsList);
                } else {
                    continue;
                }

                int[] pair = new int[]{matcher.start(), matcher.end()};
                positionsList.add(pair);
                positions.add(pair);
            }
            // True when the matched URL groups together span the whole text length.
            if (text.length() == urlTotalLength) {
                isImageOnly = true;
            }
        }
        int startPosOffset = insertSpaces(text, positions, isImageOnly);
        // Adds the total number of spaces inserted to the sized-image offset.
        startPos += startPosOffset;
        // Shows the sized image over displayText when the size pattern matched; otherwise the
        // padded text is set directly.
        showDisplayText(imgUrl, startPos, width, height);
        loadImages();
    }

    private void showDisplayText(@Nullable String imgUrl, int startPos, int width, int height) {
        if (imgUrl != null && startPos >= 0) {
            insertImageSpan(displayText, imgUrl, startPos, width, height);
            return;
        }
        super.setTextWithMode(displayText, displayMode);
    }

    /**
     * Covers from startPos to the end of the text with a grey placeholder of the scaled size,
     * records the pending target and requests a bitmap of that size.
     */
    private void insertImageSpan(@NonNull CharSequence sequence, @Nullable String imgUrl, int startPos, int width, int height) {
        if (imgUrl != null && startPos >= 0) {
            Drawable drawable = new ColorDrawable(0xffcccccc);
            drawable.setBounds(0, 0, width, height);
            sequence = toSpannable(sequence);
            ((Spannable) sequence).setSpan(new ImageSpan(drawable), startPos, sequence.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            pendingImage.position = startPos;
            pendingImage.url = imgUrl;
            this.handledWidth = width;
            setHandledText(sequence);
            ImageLoader2.loadBitmapCallback(getContext(), imgUrl, width, height, pendingImage);
        }
    }

    private boolean isSameAsLastText(@Nullable CharSequence sequence) {
        // Compares by string content only, so span differences are ignored.
        return sequence != null && sequence.toString() != null && lastSequence != null && sequence.toString().equals(lastSequence.toString());
    }

    private boolean hasAnimatedSpans(CharSequence sequence) {
        boolean hasAnimatedSpans = false;
        if (sequence instanceof Spanned) {
            ImageSpan[] spans = ((Spanned) sequence).getSpans(0, sequence.length(), DrawableSpan.class);
            if (spans != null && spans.length > 0) {
                hasAnimatedSpans = true;
            }
        }
        return hasAnimatedSpans;
    }

    private boolean hasUrlSpans(CharSequence sequence) {
        boolean hasUrlSpans = false;
        if (sequence instanceof Spanned) {
            ImageSpan[] spans = ((Spanned) sequence).getSpans(0, sequence.length(), UrlImageSpan.class);
            if (spans != null && spans.length > 0) {
                hasUrlSpans = true;
            }
        }
        return hasUrlSpans;
    }

    /**
     * Only Spanned input has spans to remove; a Spanned that is not Spannable is copied into a
     * SpannableString first, and other input is returned as is.
     */
    private CharSequence removeImageSpans(CharSequence text, Class<? extends ImageSpan> type) {
        if (text instanceof Spanned) {
            Spannable spannable;
            if (text instanceof Spannable) {
                spannable = (Spannable) text;
            } else {
                spannable = new SpannableString(text);
            }
            text = spannable;
            ImageSpan[] spans = spannable.getSpans(0, text.length(), type);
            int count = spans == null ? 0 : spans.length;
            for (int i = 0; i < count; i++) {
                Drawable drawable = spans[i].getDrawable();
                if (drawable != null) {
                    drawable.setCallback(null);
                    if (drawable instanceof GifResult) {
                        ((GifResult) drawable).stop();
                    }
                }
                spannable.removeSpan(spans[i]);
            }
        }
        return text;
    }

    /**
     * Inserts one space before each match not at the text start, and one after each match that
     * ends before the last character unless the next match starts where it ends. E.g. a match at
     * [2,5] in a 7-character text gets a space at 2, becoming [3,6], then one at 6, so two spaces
     * are added.
     */
    private int insertSpaces(CharSequence originText, @Nullable List<int[]> positions, boolean isImageOnly) {
        int addedLength = 0;
        lastSequence = originText;
        displayText = originText;
        // Without known URLs the original text is shown unchanged and 0 is returned.
        if (positions != null && !TextUtils.isEmpty(originText) && urlPositions != null && !urlPositions.isEmpty()) {
            StringBuilder builder = new StringBuilder(originText);
            Collections.sort(positions, positionComparator);
            int count = positions.size();
            for (int j = 0; j < count; j++) {
                int[] pos = positions.get(j);
                // shift by the spaces already inserted before this position
                int start = pos[0] + addedLength;
                int end = pos[1] + addedLength;
                if (start > 0) {
                    builder.insert(start, SPACE_PLACEHOLDER);
                    addedLength++;
                    start++;
                    end++;
                }

                boolean tailed = false;
                // Adjacent matches share one separating space, the leading space of the next
                // match.
                if (end < builder.length() - 1) {
                    tailed = true;
                    if (j + 1 < count) {
                        int[] nextPos = positions.get(j + 1);
                        if (nextPos[0] == pos[1]) {
                            tailed = false;
                        }
                    }

                    if (tailed) {
                        builder.insert(end, SPACE_PLACEHOLDER);
                        addedLength++;
                    }
                }
                // Writes the shifted offsets back into the shared pair so callbacks place spans in
                // displayText coordinates.
                pos[0] = start;
                pos[1] = end;
            }
            // Padded text has been prepared for spans, so it is shown in the handled mode.
            displayMode = DisplayMode.HANDLED;
            displayText = builder;
        }
        return addedLength;
    }

    /**
     * Only DrawableSpans are restarted; the view becomes their callback so frame updates redraw
     * it.
     */
    private void startAnimations() {
        CharSequence text = getText();
        Spanned spanned = null;
        if (text instanceof Spanned) {
            spanned = (Spanned) text;
            DrawableSpan spans[] = spanned.getSpans(0, text.length(), DrawableSpan.class);
            if (spans != null && spans.length > 0) {
                for (DrawableSpan span : spans) {
                    Drawable drawable = span.getDrawable();
                    if (drawable != null) {
                        drawable.setCallback(this);
                        if (drawable instanceof GifResult) {
                            ((GifResult) drawable).start();
                        }
                    }
                }
            }
        }
    }

    /**
     * Covers every ImageSpan, including DrawableSpans and UrlImageSpans.
     */
    private void stopAnimations() {
        CharSequence sequence = getText();
        if (TextUtils.isEmpty(sequence)) {
            return;
        }

        Spanned spanned = null;
        if (sequence instanceof Spanned) {
            if (sequence instanceof Spanned) {
                spanned = (Spanned) sequence;
            } else {
                spanned = new SpannableString(sequence);
            }
            ImageSpan[] spans = spanned.getSpans(0, spanned.length(), ImageSpan.class);
            for (ImageSpan span : spans) {
                Drawable drawable = span.getDrawable();
                if (drawable != null) {
                    drawable.setCallback(null);
                    if (drawable instanceof GifResult) {
                        ((GifResult) drawable).stop();
                    }
                }
            }
        }
    }

    /**
     * A URL counts as known when the system lookup returns an entry.
     */
    private boolean isKnownUrl(@NonNull String url) {
        return SystemInfo2.INSTANCE.lookup(url) != null;
    }

    public void clearPositions() {
        if (urlPositions != null && !urlPositions.isEmpty()) {
            Set<Map.Entry<String, List<int[]>>> entrySet = urlPositions.entrySet();
            for (Map.Entry<String, List<int[]>> entry : entrySet) {
                List<int[]> positions = entry.getValue();
                positions.clear();
            }
            urlPositions.clear();
        }
    }

    /**
     * Each URL is resolved through the lookup first; GIF URLs load as animations, others as
     * bitmaps requested at the minimum size, each callback sharing that URL's list of offsets.
     */
    public void loadImages() {
        if (urlPositions != null && !urlPositions.isEmpty()) {
            Set<Map.Entry<String, List<int[]>>> entrySet = urlPositions.entrySet();
            for (Map.Entry<String, List<int[]>> entry : entrySet) {
                String key = entry.getKey();
                key = resolveUrl(key);
                if (isGifUrl(key)) {
                    ImageLoader2.loadGif(getContext(), key, new GifLoadCallback(entry.getValue()));
                } else {
                    ImageLoader2.loadBitmapWithSize(getContext(), key, minImageSize, minImageSize, new ImageLoadCallback(entry.getValue()));
                }
            }
        }
    }

    private boolean isGifUrl(@NonNull String url) {
        // Treated as a GIF when the resolved URL contains the substring anywhere, not only as an
        // extension.
        return !TextUtils.isEmpty(url) && url.contains(".gif");
    }

    private String resolveUrl(@NonNull String url) {
        UrlInfo info = SystemInfo2.INSTANCE.lookup(url);
        return info == null ? null : info.url;
    }

    @Override
    public void invalidate(Rect dirty) {
        super.invalidate(dirty);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // Any drawable change redraws the whole view, so GIF frames shown in spans become visible.
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Running GIFs are accepted as this view's drawables in addition to those the base class
        // knows.
        return who instanceof GifResult && ((GifResult) who).isRunning() || super.verifyDrawable(who);
    }

    private void setHandledText(CharSequence sequence) {
        super.setTextWithMode(sequence, DisplayMode.HANDLED);
    }

    /**
     * While a sized-image load is pending, the layout is built only from the text before the
     * placeholder: e.g. position 10 keeps the first 9 characters, and a position of 1 or less
     * gives empty text. The pending target is then cleared.
     */
    @Override
    public Layout makeLayout(CharSequence text, TextPaint paint, int wantWidth, Layout.Alignment alignment, float spacingMult, float spacingAdd, boolean includePad) {
        if (pendingImage.position > -1) {
            int end = pendingImage.position - 1;
            if (end <= 0) {
                text = "";
            } else {
                text = text.subSequence(0, end).toString();
            }
            pendingImage.position = -1;
            pendingImage.url = null;
        }

        return super.makeLayout(text, paint, wantWidth, alignment, spacingMult, spacingAdd, includePad);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                imgUrl = null;
                float x = event.getX();
                float y = event.getY();
                x -= getTotalPaddingLeft();
                // Touches right of the sized image width are ignored; with handledWidth 0 every
                // touch right of the left padding edge is skipped.
                if (x > handledWidth) {// skip event of unhandled image region
                    break;
                }

                y -= getTotalPaddingTop();

                // Converts from view coordinates to layout coordinates, including padding and
                // scrolling, before mapping to a character offset.
                x += getScrollX();
                y += getScrollY();

                Layout layout = getLayout();
                int line = layout.getLineForVertical((int) y);
                int offset = layout.getOffsetForHorizontal(line, x);

                CharSequence sequence = getText();
                if (sequence instanceof Spanned) {
                    Spanned imgSpans = (Spanned) sequence;
                    UrlImageSpan spans[] = imgSpans.getSpans(offset, offset, UrlImageSpan.class);
                    if (spans != null && spans.length > 0) {
                        UrlImageSpan urlImageSpan = spans[0];
                        imgUrl = urlImageSpan.getUrl();
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Image span that carries the URL of the image it shows, so taps can report which image was
     * hit.
     */
    public static class UrlImageSpan extends ImageSpan {
        private String url;

        public UrlImageSpan(@NonNull Context context, @NonNull Bitmap b, String url) {
            super(context, b);
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Movement method shared by every widget it is set on through one lazily created instance, so
     * the down and up coordinates are shared too.
     */
    public static class ImageClickMethod extends LinkMovementMethod {
        private float downX, downY, upX, upY;

        private static ImageClickMethod instance;

        public static ImageClickMethod getInstance() {
            if (instance == null) {
                instance = new ImageClickMethod();
            }
            return instance;
        }

        private ImageClickMethod() { }

        @Override
        public boolean onTouchEvent(@NonNull TextView widget, @NonNull Spannable buffer, @NonNull MotionEvent event) {
            int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    upX = event.getX();
                    upY = event.getY();
                    int scaledTouchSlop = ViewConfiguration.get(widget.getContext()).getScaledTouchSlop();
                    float deltaX = Math.abs(downX - upX);
                    float deltaY = Math.abs(downY - upY);
                    // A tap is an up event within the touch slop of the down event on both axes.
                    if (deltaX < scaledTouchSlop && deltaY < scaledTouchSlop) {
                        upX -= widget.getTotalPaddingLeft();
                        upY -= widget.getTotalPaddingTop();

                        upX += widget.getScrollX();
                        upY += widget.getScrollY();

                        Layout layout = widget.getLayout();
                        int line = layout.getLineForVertical((int) upY);
                        int offset = layout.getOffsetForHorizontal(line, upX);

                        final UrlImageSpan spans[] = buffer.getSpans(offset, offset, UrlImageSpan.class);
                        if (spans != null && spans.length > 0) {
                            // Selects the text range of the tapped image span.
                            Selection.setSelection(buffer, buffer.getSpanStart(spans[0]), buffer.getSpanEnd(spans[0]));
                            spans[0].getUrl();
                        }
                    }
                    break;
            }

            return super.onTouchEvent(widget, buffer, event);
        }
    }

    /**
     * Bitmap target for the sized image; its position and url are set by insertImageSpan and
     * cleared when the text is re-parsed or a layout is made.
     */
    class PendingImage implements BitmapCallback {
        private int position;
        @Nullable
        private String url;

        private PendingImage() { }

        @Override
        public void onUiGetImage(@NonNull Bitmap bitmap) {
            CharSequence sequence = getText();
            // Drops the bitmap when the pending target was cleared or the text is now shorter than
            // the recorded position.
            if (sequence != null && position > -1 && sequence.length() > position) {
                Spannable spannable = getSpannableText();
                spannable.getSpans(position, sequence.length(), ImageSpan.class);
                UrlImageSpan imgSpan = new UrlImageSpan(getContext(), bitmap, url);
                // Spans from the position to the end of the text, matching the placeholder range.
                spannable.setSpan(imgSpan, position, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                setHandledText(spannable);
            }
        }
    }

    /**
     * Animated-image target for one URL; it reads that URL's shared offset list when the load
     * finishes.
     */
    class GifLoadCallback implements GifLoadListener {

        private List<int[]> positions;

        public GifLoadCallback(List<int[]> positions) {
            this.positions = positions;
        }

        @Override
        public void onUiGetGif(@NonNull GifResult gif) {
            // An empty list means the positions were cleared by a newer parse, so the result is
            // dropped.
            if (positions != null && !positions.isEmpty()) {
                // Line spacing extra and multiplier are read only from Jelly Bean on; earlier
                // versions pass 0.
                boolean hasExtraSpacing = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
                Spannable spannable = getSpannableText();
                // One drawable sized to its intrinsic size is shared by every span of this URL.
                gif.setBounds(0, 0, gif.getIntrinsicWidth(), gif.getIntrinsicHeight());
                for (int[] pos : positions) {
                    DrawableSpan span = new DrawableSpan(gif, STYLE_FLAG);
                    span.setExtraSpacing(hasExtraSpacing ? getLineSpacingExtra() : 0);
                    span.setSpacingMultiplier(hasExtraSpacing ? getLineSpacingMultiplier() : 0);
                    spannable.setSpan(span, pos[0], pos[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // The view receives the GIF's invalidations, so each frame redraws the text.
                gif.setCallback(ImageSpanTextView.this);

                gif.start();
                setHandledText(spannable);
            }
        }
    }

    /**
     * Bitmap target for one non-GIF URL; like GifLoadCallback it drops the result when its shared
     * list was cleared.
     */
    class ImageLoadCallback implements BitmapCallback {
        private List<int[]> positions;

        public ImageLoadCallback(List<int[]> positions) {
            this.positions = positions;
        }

        @Override
        public void onUiGetImage(Bitmap bitmap) {
            if (positions == null || positions.isEmpty()) {
                return;
            }
            Spannable spannable = getSpannableText();
            DrawableSpan span;
            boolean hasExtraSpacing = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
            for (int[] pos : positions) {
                // A new span is made for each position, all from the same bitmap, using the
                // application context.
                span = new DrawableSpan(getContext().getApplicationContext(), bitmap, 1);
                span.setExtraSpacing(hasExtraSpacing ? getLineSpacingExtra() : 0);
                span.setSpacingMultiplier(hasExtraSpacing ? getLineSpacingMultiplier() : 0);
                spannable.setSpan(span, pos[0], pos[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Re-sets the text so the base view lays out the newly added spans.
            setHandledText(spannable);
        }
    }
}
