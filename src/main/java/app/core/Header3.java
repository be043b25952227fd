package app.core;

/**
 * One name and value pair of a response record.
 */
public final class Header3 {
    private final String name;
    private final String value;

    public Header3(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
