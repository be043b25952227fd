/*
 * Holds regex strings in insertion order and, on highlightMatches, reports every case-insensitive
 * match of each one to a single listener; it sets no spans itself.
 */
package com.netease.cartoonreader.view.richtext;

import android.text.Spannable;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextMatcher
{
    private List<String> patterns;
    private RichTextMatchListener listener;

    public RichTextMatcher() {
        // Duplicates are kept, so a pattern added twice reports each match twice.
        patterns = new LinkedList<String>();
    }

    public void addPattern(String regex) {
        patterns.add(regex);
    }

    public void highlightMatches(Spannable spannable) {
        if (listener != null) {
            for(int i = 0; i < patterns.size(); i++) {
                // Each pattern is recompiled on every call, so an invalid regex throws
                // PatternSyntaxException here rather than in addPattern.
                Pattern pattern = Pattern.compile(patterns.get(i), Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(spannable);
                int matchStart, matchEnd;

                while(matcher.find()) {
                    matchStart = matcher.start();
                    matchEnd = matcher.end();

                    // 这里判空防止listener空指针
                    if (listener != null)
                        listener.onMatch(patterns.get(i), matchStart, matchEnd);
                }
            }
        }
    }

    /**
     * Passing null turns off all matching.
     */
    public void setListener(RichTextMatchListener listener) {
        this.listener = listener;
    }
}
