/*
 * Edit text capped at 50 characters that opens TagSearchActivity when a '#' is typed at the start
 * or outside a recognised tag, and colours every match of a decoded case-insensitive pattern with
 * highlightColor. The input filter records what was typed in hashPosition and hasHashtag, and the
 * text watcher reads them after the change. The context must be an Activity, as it is cast before
 * launching.
 */
package com.netease.cartoonreader.view;

import app.core.BaseEditText;
import app.core.NonNull;
import app.core.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.netease.cartoonreader.activity.TagSearchActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TopicRichEditText extends BaseEditText {

    public static final String PRESET_TEXT = StringDecoder.decode(new byte[]{});
    /**
     * Destination index of a single '#' just typed, or -1 after any other input.
     */
    private int hashPosition = -1;
    /**
     * True when the last input was a deletion (empty source) or contained '#', the cases that need
     * re-highlighting.
     */
    private boolean hasHashtag;
    int highlightColor = Color.BLUE;


    public TopicRichEditText(Context context) {
        super(context);
        init();
    }

    public TopicRichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopicRichEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            @NonNull
            public CharSequence filter(@NonNull CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source == null) {
                    hasHashtag = false;
                    hashPosition = -1;
                    return null;
                }
                hasHashtag = source.length() == 0;
                if ("#".equals(source)) {
                    hashPosition = dstart;
                } else {
                    String nPutText = source.toString();
                    if (nPutText.contains("#")) {
                        hasHashtag = true;
                    }
                    hashPosition = -1;
                }
                return source;
            }
        }, new InputFilter.LengthFilter(50)});
        addTextChangedListener(new TextWatcher() {
            // Text seen on the previous pass; setTextKeepState below fires this watcher again with
            // the same text, and the equality check returns early there, which stops the
            // recursion.
            @NonNull
            String lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(@NonNull Editable s) {
                if (hashPosition == 0) {
                    TagSearchActivity.launchForSearch((Activity) getContext());
                }
                if (s == null) {
                    lastText = null;
                    return;
                }
                // Skips work when the text is unchanged, or when nothing was deleted, no '#' was
                // entered and no single '#' was typed past index 0.
                if (TextUtils.equals(s.toString(), lastText) || !hasHashtag && hashPosition <= 0) {
                    lastText = s.toString();
                    return;
                }
                lastText = s.toString();
                Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{}), Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(lastText);
                SpannableString ss = new SpannableString(lastText);
                boolean isFeedTopic = false;
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    // A match starting at the typed '#' or ending just after it makes that '#'
                    // part of a tag: with hashPosition 5, a match from 5 to 9 counts.
                    if (start == hashPosition || end == hashPosition + 1) {
                        isFeedTopic = true;
                    }
                    ss.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // A '#' typed past the start that belongs to no match opens tag search.
                if (hashPosition > 0 && !isFeedTopic) {
                    TagSearchActivity.launchForSearch((Activity) getContext());

                }
                // Replaces the text with the highlighted copy while keeping cursor and selection.
                setTextKeepState(ss);
            }
        });
    }


    /**
     * The new colour shows only on the next highlighting pass.
     */
    public void setHightLightColor(int color) {
        this.highlightColor = color;
    }

    public void setHightLightColorId(int colorId) {
        this.highlightColor = getResources().getColor(colorId);
    }

}
