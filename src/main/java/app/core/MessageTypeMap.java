/*
 * Holds a table indexed by EventChannel ordinal that gives each of twelve constants a case number
 * from 1 to 12. The table is filled once, in the static initializer, when the class loads.
 */
package app.core;

// Maps each EventChannel constant to its switch case index.
class MessageTypeMap {
    /**
     * The array is sized from values().length at load time, so any constant not assigned below
     * keeps the value 0, which matches none of the case numbers.
     */
    static final int[] $SwitchMap$app$core$EventChannel = new int[EventChannel.values().length];

    static {
        // Each assignment has its own try, so a NoSuchFieldError, raised when a named constant is
        // absent from EventChannel at run time, skips only that entry and the rest are still
        // filled.
        try {
            $SwitchMap$app$core$EventChannel[EventChannel.Registration.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$EventChannel[EventChannel.UnRegistration.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$EventChannel[EventChannel.Subscription.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$EventChannel[EventChannel.UnSubscription.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$EventChannel[EventChannel.SendMessage.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$EventChannel[EventChannel.AckMessage.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$EventChannel[EventChannel.SetConfig.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$EventChannel[EventChannel.ReportFeedback.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$EventChannel[EventChannel.MultiConnectionBroadcast.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$EventChannel[EventChannel.MultiConnectionResult.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$EventChannel[EventChannel.Notification.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$EventChannel[EventChannel.Command.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
    }
}
