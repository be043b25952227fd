package app.core;

import android.util.Pair;

/**
 * Holds an integer range together with an enabled flag and a checked flag.
 * Both flags default to false.
 */
public class PairedFlags {

    private static final String EMPTY_TAG = "";

    private static final boolean DEFAULT_ENABLED = false;

    private boolean enabled;

    private boolean checked = false;

    private Pair<Integer, Integer> range;

    /**
     * Returns true if the range contains both the start and end integers.
     *
     * @return true if the range contains both the start and end integers.
     */
    public boolean hasRange() {
        return range != null && range.first != null && range.second != null;
    }

    /**
     * Returns true if the flags are enabled.
     *
     * @return true if the flags are enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns true if the range contains both the start and end integers, and the flags are enabled.
     *
     * @return true if the range contains both the start and end integers, and the flags are enabled.
     */
    public boolean isValid() {
        return hasRange() && isEnabled();
    }

    /**
     * Sets the value of the <code>enabled</code> field to the given boolean value.
     *
     * @param enabled The boolean value to set the <code>enabled</code> field to.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Sets the range using the given start and end values.
     *
     * @param start The start value of the range.
     * @param end The end value of the range.
     */
    public void setRange(Integer start, Integer end) {
        range = new Pair<>(start, end);
    }

    /**
     * Returns a string representation of the object.
     *
     * @return a string containing the object's simple name followed by its validity.
     */
    @NotNullable
    @Override
    public String toString() {
        return getClass().getSimpleName() + isValid();
    }

    /**
     * @param checked Sets the checked state of the object.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * @return true if object is checked, else false
     */
    public boolean isChecked() {
        return checked;
    }

}
