/* Stand-in for the Sobot customer-service SDK's chat message model, which cannot be had here; the app names it in app.core. */
package app.core;

import java.io.Serializable;

/** One message of the customer-service chat: the action it stands for and whether it has been read. */
public class ChatMessage2 implements Serializable {
    private static final long serialVersionUID = 1L;

    private String action;
    private boolean read;

    public String getAction() {
        return action;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
