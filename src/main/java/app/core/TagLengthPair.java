package app.core;

public final class TagLengthPair {

    public final byte tag;

    public final int length;

    /**
     * Default constructor, where both fields are set to a zero value.
     */
    public TagLengthPair() {
        this((byte) 0, 0);
    }

    /**
     * Constructor allowing to specify the tag and length.
     */
    public TagLengthPair(final byte tag, final int length) {
        this.tag = tag;
        this.length = length;
    }
}
