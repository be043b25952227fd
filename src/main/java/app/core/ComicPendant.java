package app.core;

import com.netease.cartoonreader.transaction.data.Pendant;

/**
 * A comic's fan pendant as the stats and fan-rank events carry it: the same data as {@link Pendant}.
 */
public class ComicPendant extends Pendant {
}
