/*
 * Serializable record that pairs a date string with a list of chat messages, with plain accessors
 * and a toString that prints both fields.
 */
package app.core;

import java.io.Serializable;
import java.util.List;

public class HistoryMessageBase implements Serializable {
    /**
     * Kept fixed so serialized forms stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;
    private String date;
    private List<ChatMessage2> content;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<ChatMessage2> getContent() {
        return content;
    }

    public void setContent(List<ChatMessage2> content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "ZhiChiHistoryMessageBase{" +
                "date='" + date + '\'' +
                ", content=" + content +
                '}';
    }
}
