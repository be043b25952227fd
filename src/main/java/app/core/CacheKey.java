package app.core;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

/** A scanned code's content read into fields (zxing's {@code ParsedResult}); {@link #describe()} is its text to show. */
public abstract class CacheKey extends ParsedResult {

    protected CacheKey(ParsedResultType type) {
        super(type);
    }

    public abstract String describe();

    @Override
    public String getDisplayResult() {
        return describe();
    }
}
