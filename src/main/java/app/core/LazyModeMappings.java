/*
 * Table indexed by LazyMode ordinal that gives each mode a switch case number from 1 to 3; any
 * constant not listed stays 0.
 */
package app.core;

import kotlin.Metadata;

@Metadata(
        k = 3,
        mv = {1, 1, 15},
        bv = {1, 0, 3}
)
public final class LazyModeMappings {
    public static final int[] $SwitchMap$app$core$LazyMode = new int[LazyMode.values().length];

    static {
        $SwitchMap$app$core$LazyMode[LazyMode.SYNCHRONIZED.ordinal()] = 1;
        $SwitchMap$app$core$LazyMode[LazyMode.PUBLICATION.ordinal()] = 2;
        $SwitchMap$app$core$LazyMode[LazyMode.NONE.ordinal()] = 3;
    }
}
