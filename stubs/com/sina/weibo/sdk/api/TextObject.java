/* Stand-in for the Weibo SDK (com.sina.weibo.sdk), which cannot be had here: it answers as Weibo does when its app is not installed. */
package com.sina.weibo.sdk.api;

/** The text of a Weibo post. */
public class TextObject {
    public String text;
}
