package app.core;

/**
 * A ready-made question of the feedback screen, as the server lists them (read with gson): the text shown
 * on its button and its payload, which type 2 opens as a page and the other types send into the chat
 * (type 1 as a question that the service answers).
 */
public class FeedbackQuestion {
    private int type;
    private String text;
    private String payload;

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getPayload() {
        return payload;
    }
}
