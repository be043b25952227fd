package app.core;

import com.netease.cartoonreader.transaction.data.RemarksInfo;

/**
 * A note placed on a comic image, as the reader's note layer and the note requests name it: a
 * RemarksInfo (its text, its frame in fractions of the image's size, the image's orientation and
 * when it was placed).
 */
public class Page extends RemarksInfo {
}
