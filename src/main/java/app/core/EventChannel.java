package app.core;

/**
 * The kinds of request the push client sends to the push service.
 */
public enum EventChannel {
    Registration, UnRegistration, Subscription, UnSubscription, SendMessage, AckMessage, SetConfig,
    ReportFeedback, MultiConnectionBroadcast, MultiConnectionResult, Notification, Command
}
