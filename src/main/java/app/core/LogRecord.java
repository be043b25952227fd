package app.core;

import java.util.Map;

/**
 * A statistics record that the runtime turned down or could not send: whether it was valid, why, and
 * the fields that go into the error report.
 */
public class LogRecord {
    public final String reason;
    private final boolean valid;
    private final Map<String, String> report;

    public LogRecord(boolean valid, String reason, Map<String, String> report) {
        this.valid = valid;
        this.reason = reason;
        this.report = report;
    }

    public boolean isValid() {
        return valid;
    }

    public Map<String, String> getReport() {
        return report;
    }
}
