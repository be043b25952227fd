package app.core;

import com.netease.cartoonreader.transaction.data.RelateInfo;

/** A comic related to the one just read, as the end of a local book shows it: a RelateInfo. */
public class RelatedComic extends RelateInfo {
}
