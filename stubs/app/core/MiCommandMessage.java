/* Stand-in for the Xiaomi push SDK client, which cannot be had here; the app names its pieces in app.core. */
package app.core;

/** The answer to a command sent to Xiaomi push: the command, its result code (0 when done) and why it failed. */
public class MiCommandMessage {
    private final String command;
    private final long resultCode;
    private final String reason;

    public MiCommandMessage(String command, long resultCode, String reason) {
        this.command = command;
        this.resultCode = resultCode;
        this.reason = reason;
    }

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }
}
