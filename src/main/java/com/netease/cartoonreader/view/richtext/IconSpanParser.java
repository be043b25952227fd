/*
 * Singleton that scans spannable text for bracketed tags and covers each known tag with an
 * IconImageSpan. The pattern and the tag-to-drawable table are built once in a static block, and
 * getInstance fixes the context used for every span created later. parseIcons walks each regex
 * match, skips ranges already carrying a span with the same tag and bounds, and removes background
 * colour spans in the range before adding the icon.
 */
package com.netease.cartoonreader.view.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;

import com.netease.cartoonreader.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IconSpanParser {
    private static IconSpanParser instance;
    private static Pattern ICON_TAG_PATTERN = null;
    private static HashMap<String,Integer> ICON_RES_IDS = new HashMap<String , Integer>();

    private Context context;

    static {
        ICON_TAG_PATTERN = Pattern.compile(IconImageSpan.ICON_REGEX);
        // Keys include the brackets because the whole match text, not the group, is looked up.
        ICON_RES_IDS.put("[signed]",R.drawable.signed);
        ICON_RES_IDS.put("[vip]",R.drawable.vip);
        ICON_RES_IDS.put("[exclusive]",R.drawable.exclusive);
    }


    /**
     * The application context of the first caller is kept for every later call.
     */
    public static IconSpanParser getInstance(Context context) {
        if (instance == null) {
            instance = new IconSpanParser(context.getApplicationContext());
        }

        return instance;
    }

    private IconSpanParser(Context context) {
        this.context = context;
    }

    public int parseIcons(Spannable text, float textSize)
    {
        return parseIcons(text,null, textSize);
    }

    public int parseIcons(Spannable text, int[] only, float textSize) {
        // Text shorter than two characters reports zero icons, whatever spans it holds.
        if (text == null || text.length() < 2) {
            return 0;
        }
        Matcher matcher = ICON_TAG_PATTERN.matcher(text);

        int plus = 0; //+1 if a new icon span creates.
        // Taken before any span is added, so this snapshot serves both as the duplicate check and
        // as the count of existing icons.
        IconImageSpan[] spans = text.getSpans(0, text.length(), IconImageSpan.class);
        String tag;
        int start, end;

        //it will find the all the span in text
        while (matcher.find()) {

            start = matcher.start();
            end = matcher.end();

            if (start >= end) {
                continue;
            }

            tag = text.subSequence(start, end).toString();
            if(hasIconSpan(spans, text, tag, start, end)) { //如果自己已经有对应的icon
                continue;
            }

            // Tags missing from the table, such as "[abc]", are left as plain text.
            Integer resId = ICON_RES_IDS.get(tag);
            if (resId != null && resId > 0) {
                BackgroundColorSpan[] backgroundSpans = text.getSpans(start, end, BackgroundColorSpan.class);

                if (backgroundSpans != null) {
                    for (int j = 0; j < backgroundSpans.length; j++) {
                        text.removeSpan(backgroundSpans[j]);
                    }
                }
                text.setSpan(new IconImageSpan(context, resId, ImageSpan.ALIGN_BASELINE, tag, (int) textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                plus++;
            }

        }

        // Counts every earlier icon span plus new ones; e.g. "[vip] [abc] [signed]" with "[vip]"
        // already iconised returns 1 + 1 = 2.
        return spans.length + plus;
    }

    private boolean hasIconSpan(IconImageSpan[] spans, Spannable text, String tag, int start, int end)
    {
        if(spans == null || spans.length == 0)
        {
            return false;
        }
        for(IconImageSpan span : spans)
        {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);

            // A span on another range, or one with another tag on the same range, does not count.
            if(spanStart == start && spanEnd == end && span.tag.equals(tag))
            {
                return true;
            }
        }
        return false;
    }

}
