package com.netease.cartoonreader.transaction.local;

import app.core.BarrageMessage;

/**
 * A reward that the fans' barrage shows; the same message a barrage channel shows.
 */
public class BarrageData extends BarrageMessage {
}
