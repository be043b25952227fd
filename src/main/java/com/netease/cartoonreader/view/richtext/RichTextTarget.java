/*
 * Operations a rich-text view exposes for setting text, patterns and enabling matching.
 */
package com.netease.cartoonreader.view.richtext;

import android.text.Spannable;

public interface RichTextTarget
{
    void setSpannableText(Spannable spannable);
    void addPattern(String regex);
    void setRichText(CharSequence charSequence);
    void setRichTextEnable(boolean enable);
}
