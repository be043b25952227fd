/*
 * A lookup table from PushType ordinal to a case number, 1 to 3, for three of the push types.
 * Every other type stays at 0.
 */
package app.core;

class PushTypeSwitchMap {
    static final int[] $SwitchMap$app$core$PushType = new int[PushType.values().length];

    static {
        try {
            $SwitchMap$app$core$PushType[PushType.ASSEMBLE_PUSH_HUAWEI.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$PushType[PushType.ASSEMBLE_PUSH_FCM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$PushType[PushType.ASSEMBLE_PUSH_COS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }

}
