package app.core;

/** A clicked push notification: the content it carries and the platform's message id. */
public final class NotifyClickMessage {
    private final String content;
    private final String messageId;

    public NotifyClickMessage(String content, String messageId) {
        this.content = content;
        this.messageId = messageId;
    }

    public String getContent() {
        return content;
    }

    public String getMessageId() {
        return messageId;
    }
}
