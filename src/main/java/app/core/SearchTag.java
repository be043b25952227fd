package app.core;

import com.netease.cartoonreader.transaction.data.SearchTagInfo;

/** A topic tag as the tag search lists it: a SearchTagInfo. */
public class SearchTag extends SearchTagInfo {
}
