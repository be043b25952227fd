/* Stand-in for the Xiaomi push SDK client, which cannot be had here; the app names its pieces in app.core. */
package app.core;

import java.util.Map;

/** A Xiaomi push message: its id, content and extra fields. */
public class MiMessage {
    private final String messageId;
    private final String content;
    private final Map<String, String> extra;

    public MiMessage(String messageId, String content, Map<String, String> extra) {
        this.messageId = messageId;
        this.content = content;
        this.extra = extra;
    }

    public String getMessageId() {
        return messageId;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return messageId + " " + content;
    }
}
