/*
 * Maps each EventChannel constant's ordinal to a fixed case number from 1 to 7, filled once when
 * the class loads, so switch code can branch on channelCases[channel.ordinal()].
 */
package app.core;

/**
 * Case numbers of the {@link EventChannel} constants for switch statements.
 *
 */

class MessageTypeSwitchMap
{

    /**
     * Sized from values() so every ordinal has a slot; any constant not listed below reads 0.
     */
    static final int[] channelCases = new int[EventChannel.values().length];

    static {
        // Each assignment has its own try, so a NoSuchFieldError for one constant still leaves the
        // others numbered.
        try {
            channelCases[EventChannel.SendMessage.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            channelCases[EventChannel.Registration.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            channelCases[EventChannel.UnRegistration.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            channelCases[EventChannel.Subscription.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            channelCases[EventChannel.UnSubscription.ordinal()] = 5;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            channelCases[EventChannel.Command.ordinal()] = 6;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            channelCases[EventChannel.Notification.ordinal()] = 7;
        }
        catch (NoSuchFieldError e) {
        }
    }
}
