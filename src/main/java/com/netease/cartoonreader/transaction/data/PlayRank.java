/*
 * Two rank lists, total and last; the fields are package-private.
 */
package com.netease.cartoonreader.transaction.data;

import java.util.List;

public class PlayRank {
    List<PlayRankInfo> total;
    List<PlayRankInfo> last;
}
