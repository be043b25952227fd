/*
 * Holds a name with a primary and an optional secondary long value, defaulting to an empty name
 * and zeros.
 */
package app.core;

import android.text.TextUtils;

public class NamedRange {
    private String name = "";
    private long primaryValue = 0;
    private long secondaryValue = 0;

    public NamedRange(String name, long primaryValue) {
        this.name = name;
        this.primaryValue = primaryValue;
    }

    public NamedRange(String name, long primaryValue, long secondaryValue) {
        this.name = name;
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
    }

    public String getName() {
        return name;
    }

    /**
     * Needs a non-empty name, a primary value above 0 and a secondary value of at least 0. A
     * two-argument entry with primary 5 is valid; one with primary 0 is not.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        return primaryValue > 0 && secondaryValue >= 0;
    }

    public long getPrimaryValue() {
        return primaryValue;
    }

    public long getSecondaryValue() {
        return secondaryValue;
    }
}
