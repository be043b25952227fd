/*
 * Finds emoticon tags in a Spannable and covers each one that has a known drawable with a
 * CenteredImageSpan sized to the text. A shared, lazily created instance holds the application
 * context, and two static tables drive the work: a regex that picks candidate tags and a map from
 * tag text to drawable id. applySpans runs the regex over the text and checks each match against
 * the image spans already present, so calling it again on the same text adds no duplicates. It
 * returns the number of new spans plus the number found at the start.
 */
package app.core;

import android.content.Context;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;

import com.netease.cartoonreader.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonSpanner {
    private static EmoticonSpanner instance;

    /**
     * Matches only propose candidates; a match gets an image only if its exact text is also a key
     * of resourceMap.
     */
    private static Pattern pattern = Pattern.compile(ByteStringDecoder.decode(new byte[] {}));

    /**
     * 标签文本到图片资源的映射
     */
    private static HashMap<String, Integer> resourceMap = new HashMap<String, Integer>();
    static {
        resourceMap.put(ByteStringDecoder.decode(new byte[] {}), R.drawable.rl);
        resourceMap.put(ByteStringDecoder.decode(new byte[] {}), R.drawable.rm);
        resourceMap.put(ByteStringDecoder.decode(new byte[] {}), R.drawable.rk);
        resourceMap.put(ByteStringDecoder.decode(new byte[] {}), R.drawable.yj);
        resourceMap.put(ByteStringDecoder.decode(new byte[] {}), R.drawable.yh);
        resourceMap.put(ByteStringDecoder.decode(new byte[] {}), R.drawable.yv);
        resourceMap.put(ByteStringDecoder.decode(new byte[] {}), R.drawable.ym);
        resourceMap.put(ByteStringDecoder.decode(new byte[] {}), R.drawable.yn);
        resourceMap.put(ByteStringDecoder.decode(new byte[] {}), R.drawable.yo);
        resourceMap.put(ByteStringDecoder.decode(new byte[] {}), R.drawable.yp);
        resourceMap.put(ByteStringDecoder.decode(new byte[] {}), R.drawable.yq);
        resourceMap.put(ByteStringDecoder.decode(new byte[] {}), R.drawable.ys);
        resourceMap.put(ByteStringDecoder.decode(new byte[] {}), R.drawable.ys);
        resourceMap.put(ByteStringDecoder.decode(new byte[] {}), R.drawable.yt);
        resourceMap.put(ByteStringDecoder.decode(new byte[] {}), R.drawable.hc);
        resourceMap.put(ByteStringDecoder.decode(new byte[] {}), R.drawable.hd);
        resourceMap.put(ByteStringDecoder.decode(new byte[] {}), R.drawable.pv);
        resourceMap.put(ByteStringDecoder.decode(new byte[] {}), R.drawable.pw);
        resourceMap.put(ByteStringDecoder.decode(new byte[] {}), R.drawable.px);
        resourceMap.put(ByteStringDecoder.decode(new byte[] {}), R.drawable.pu);
    }

    /**
     * Built on first call from AppContext's context, then reused by every later caller.
     */
    public static EmoticonSpanner getInstance() {
        if (instance == null) {
            instance = new EmoticonSpanner(AppContext.getContext());
        }
        return instance;
    }

    private Context context;

    private EmoticonSpanner(Context context) {
        this.context = context;
    }

    /**
     * Same as the three-argument form with no positions array.
     */
    public int applySpans(Spannable spannable, float textSize) {
        return applySpans(spannable, null, textSize);
    }

    /**
     * 为字符串增加表情
     * 
     * @param spannable 源文本
     * @param positions 位置数组（未使用）
     * @param textSize 表情的显示大小
     * @return 新增与已有的表情数量
     */
    public int applySpans(@NonNull Spannable spannable, int[] positions, float textSize) {
        // Text shorter than two characters returns 0 right away, so any existing image spans in it
        // are not counted either.
        if (spannable == null || spannable.length() < 2)
            return 0;

        int emoticons = 0;
        Matcher matcher = pattern.matcher(spannable);
        // Taken once, before the loop, so spans added during this call are not in the array; they
        // are counted by emoticons and the older ones by cis.length.
        CenteredImageSpan[] cis = spannable.getSpans(0, spannable.length(), CenteredImageSpan.class);
        while (matcher.find()) {
            final int start = matcher.start();
            final int end = matcher.end();

            // Zero-length matches carry no text to replace and are skipped.
            if (start >= end)
                continue;

            String spannedStr = spannable.subSequence(start, end).toString();
            // A span with the same start, end and tag text is already in place, so this match is
            // left alone and not counted again.
            if (isAlreadySpanned(cis, spannable, spannedStr, start, end))
                continue;

            int spannerId;
            // Text not in the map gets id 0 and the next check skips it, leaving it as plain text.
            if (resourceMap.containsKey(spannedStr)) {
                spannerId = resourceMap.get(spannedStr);
            } else {
                spannerId = 0;
            }
            if (spannerId > 0) {
                // Background colour spans over the tag's range are removed before the image is
                // attached.
                BackgroundColorSpan[] backgroundColorSpans = spannable.getSpans(start, end, BackgroundColorSpan.class);
                if (backgroundColorSpans != null) {
                    for (int i = 0; i < backgroundColorSpans.length; i++) {
                        spannable.removeSpan(backgroundColorSpans[i]);
                    }
                }

                // textSize is cast to int, so 14.7 becomes 14. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
                // later typed at either edge outside the image span.
                spannable.setSpan(new CenteredImageSpan(context, spannerId, 1, spannedStr, (int)textSize),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                emoticons++;
            }
        }
        // Example: two image spans already present and three matches, one already spanned, one new
        // and one unknown, gives 1 + 2 = 3.
        return emoticons + cis.length;
    }

    /**
     * 判断是否该位置已经被贴过标签
     * 
     * @param cis CenteredImageSpan[]
     * @param spannable Spannable
     * @param tag String
     * @param start int
     * @param end int
     * @return boolean
     */
    private boolean isAlreadySpanned(@NonNull CenteredImageSpan[] cis, @Nullable Spannable spannable, String tag, int start,
            int end) {
        // With no existing image spans nothing can match, and the spannable is not read.
        if (cis == null || cis.length == 0)
            return false;

        for (int i = 0, length = cis.length; i < length; i++) {
            int spanStart = spannable.getSpanStart(cis[i]);
            int spanEnd = spannable.getSpanEnd(cis[i]);

            // All three must agree: same start, same end and same tag text on the span.
            if (spanStart == start && spanEnd == end && spanStart == start && spanEnd == end
                    && cis[i].text.equals(tag))
                return true;
        }
        return false;
    }

}
