/*
 * Orders ItemInfo entries by ascending position, using the difference between their positions.
 */
package com.netease.cartoonreader.widget;

import java.util.Comparator;

final class ItemOffsetComparator implements Comparator<ItemInfo> {
    
    public int compare(ItemInfo lhs, ItemInfo rhs) {
        return lhs.position - rhs.position;
    }
    
}
