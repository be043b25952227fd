/*
 * Runs each registered regex, in registration order, over a Spannable without regard to case and
 * reports every match range with its pattern to the listener, which does the actual styling.
 */
package app.core;

import android.text.Spannable;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>用于高亮显示文本，实现自动链接文本行为。
 * 一个正则表达式注册成一个模板，高亮以及点击实现由使用者提供。
 * 根据不同的需求，用户可以向此类注册任意多个模板。
 */
public class LinkHighlighter {
    /**
     * 模板列表
     */
    private List<String> patterns = new LinkedList<>();
    /**
     * 匹配结果的实际处理者。
     */
    public HighlightListener listener;

    public void setListener(HighlightListener listener) {
        this.listener = listener;
    }

    /**
     * 添加一个字符串模板
     *
     * @param regex 正则表达式的字符串
     */
    public void addPattern(String regex) {
        patterns.add(regex);
    }

    /**
     * 使用注册的模板高亮给定的字符串数据。<br>
     *
     * @param spannable 要匹配的Spannable数据
     */
    public void highlight(@NonNull Spannable spannable) {
        // With no listener the text is not scanned at all.
        if (listener == null) {
            return;
        }
        for (String pattern : patterns) {
            // Patterns are compiled on every call.
            Matcher matcher = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(spannable);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                // End is exclusive: pattern "ab" on "xAbab" reports 1 to 3 and 3 to 5.
                listener.highlight(pattern, start, end);
            }
        }
    }
}
