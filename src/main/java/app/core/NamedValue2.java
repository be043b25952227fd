/*
 * Name and value pair whose order is decided by name alone. compareTo delegates to compareByName,
 * which compares the names as Java strings. The name is fixed at construction, while the value may
 * be set later and may stay null.
 */
package app.core;

import org.apache.http.NameValuePair;

public class NamedValue2 implements Comparable, NameValuePair {

    private static final boolean FLAG = false;
    private String name;
    private String value;

    /**
     * The argument must be a NamedValue2. Any other type throws ClassCastException.
     */
    @Override
    public int compareTo(Object namedValueObj) {
        return this.compareByName((NamedValue2) namedValueObj);
    }

    public NamedValue2(String name) {
        this.name = name;
    }

    public NamedValue2(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRawName() {
        return this.name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    /**
     * String.compareTo is case sensitive and compares UTF-16 code units. "Apple" sorts before
     * "apple" because 'A' (65) is less than 'a' (97). A null name on either side throws
     * NullPointerException.
     */
    public int compareByName(NamedValue2 namedValueObj) {
        return this.name.compareTo(namedValueObj.name);
    }
}
