package app.core;

import com.netease.cartoonreader.transaction.data.GiftInfo;

/** A gift a reader can give a comic, as the reward panel shows it: a GiftInfo. */
public class Gift extends GiftInfo {
}
