/*
 * Holds one message field as unparsed bytes or as a parsed MessageLite, and parses only when
 * getValue first needs it. delayedBytes with extensionRegistry hold the raw form, value holds the
 * parsed form, and parsed caches the bytes that match value. setValue and setBytes each reset the
 * other forms. ensureInitialized and toByteString fill in a missing form under a lock on this. The
 * merge methods combine two instances or stream data by concatenating bytes when both sides are
 * unparsed, and by merging through a builder otherwise.
 */
package app.core;

public class LazyFieldValue {
    /**
     * Last-resort registry for mergeOther when neither side has one.
     */
    private static final ExtensionRegistry emptyRegistry = ExtensionRegistry.getEmptyRegistry();
    private ExtensionRegistry extensionRegistry;
    private ByteString delayedBytes;
    protected volatile MessageLite value;
    /**
     * ByteString.EMPTY here marks a field that was resolved to empty, which isEmpty checks by
     * reference.
     */
    private volatile ByteString parsed;

    public LazyFieldValue() {
    }

    public LazyFieldValue(ExtensionRegistry extensionRegistry, ByteString bytes) {
        checkNotNull(extensionRegistry, bytes);
        this.extensionRegistry = extensionRegistry;
        this.delayedBytes = bytes;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LazyFieldValue)) {
            return false;
        }

        LazyFieldValue other = (LazyFieldValue) obj;

        // Each volatile is read once, so every branch below sees one consistent pair.
        MessageLite value = this.value;
        MessageLite otherValue = other.value;
        if (value == null && otherValue == null) {
            // Neither side is parsed, so the bytes are compared; toByteString serializes nothing
            // here unless both forms are unset.
            return toByteString().equals(other.toByteString());
        } else if (value != null && otherValue != null) {
            return value.equals(otherValue);
        } else if (value != null) {
            // Only one side is parsed, so the other is parsed with the same message type and the
            // two are compared as messages.
            return value.equals(other.getValue(value.getDefaultInstanceForType()));
        } else {
            return getValue(otherValue.getDefaultInstanceForType()).equals(otherValue);
        }
    }

    public boolean isEmpty() {
        if (parsed == ByteString.EMPTY) {
            return true;
        }
        if (value == null && (delayedBytes == null || delayedBytes == ByteString.EMPTY)) {
            return true;
        }
        return false;
    }

    public void clear() {
        this.delayedBytes = null;
        this.value = null;
        this.parsed = null;
    }

    /**
     * Replaces this field's state with the other's, sharing the same references, and keeps its own
     * registry when the other has none.
     */
    public void mergeFrom(LazyFieldValue other) {
        this.delayedBytes = other.delayedBytes;
        this.value = other.value;
        this.parsed = other.parsed;
        if (other.extensionRegistry != null) {
            this.extensionRegistry = other.extensionRegistry;
        }
    }

    public MessageLite getValue(MessageLite defaultInstance) {
        ensureInitialized(defaultInstance);
        return this.value;
    }

    /**
     * Drops the bytes and the cached serialization so later size and byte reads reflect the new
     * value, and returns the previous parsed value, which is null if it was never parsed.
     */
    public MessageLite setValue(MessageLite value) {
        MessageLite originalValue = this.value;
        delayedBytes = null;
        parsed = null;
        this.value = value;
        return originalValue;
    }

    public void mergeOther(LazyFieldValue other) {
        // An empty source changes nothing, and an empty target simply takes over the source's
        // state.
        if (other.isEmpty()) {
            return;
        } else if (isEmpty()) {
            mergeFrom(other);
            return;
        }
        if (extensionRegistry == null) {
            extensionRegistry = other.extensionRegistry;
        }
        if (delayedBytes != null && other.delayedBytes != null) {
            // Concatenated serialized messages parse as a merge of both, so two unparsed sides are
            // combined without parsing.
            delayedBytes = delayedBytes.concat(other.delayedBytes);
        } else if (value == null && other.value != null) {
            // Here this side holds only bytes, so they are merged on top of the other's parsed
            // value.
            setValue(mergeValue(other.value, delayedBytes, extensionRegistry));
        } else if (value != null && other.value == null) {
            setValue(mergeValue(value, other.delayedBytes, other.extensionRegistry));
        } else if (other.extensionRegistry != null) {
            // Both sides are parsed, so the other is serialized and merged into this value with
            // the other's registry.
            setValue(mergeValue(value, other.toByteString(), other.extensionRegistry));
        } else if (extensionRegistry != null) {
            setValue(mergeValue(other.value, toByteString(), extensionRegistry));
        } else {
            setValue(mergeValue(value, other.toByteString(), emptyRegistry));
        }
    }

    /**
     * An empty field just stores the stream's bytes unparsed; otherwise the bytes are appended, or
     * parsed straight into the current value, and a parse failure leaves the old value in place.
     */
    public void mergeFromStream(CodedInput inputStream, ExtensionRegistry extensionRegistry) {
        if (isEmpty()) {
            setBytes(inputStream.readBytes(), extensionRegistry);
            return;
        }
        if (this.extensionRegistry == null) {
            this.extensionRegistry = extensionRegistry;
        }
        if (delayedBytes != null) {
            setBytes(delayedBytes.concat(inputStream.readBytes()), this.extensionRegistry);
        } else {
            try {
                setValue(value.toBuilder().mergeFrom(inputStream, extensionRegistry).build());
            } catch (MessageParseException e) {
            }
        }
    }

    /**
     * Returns destValue unchanged when the bytes fail to parse, so merge errors are never thrown.
     */
    private static MessageLite mergeValue(MessageLite destValue, ByteString delayedBytes, ExtensionRegistry extensionRegistry) {
        try {
            destValue = destValue.toBuilder().mergeFrom(delayedBytes, extensionRegistry).build();
        } catch (MessageParseException e) {
        }
        return destValue;
    }

    /**
     * Throws NullPointerException if either argument is null, and clears value and the cache so
     * the next getValue parses the new bytes.
     */
    public void setBytes(ByteString bytes, ExtensionRegistry extensionRegistry) {
        checkNotNull(extensionRegistry, bytes);
        delayedBytes = bytes;
        this.extensionRegistry = extensionRegistry;
        value = null;
        parsed = null;
    }

    /**
     * Prefers the cached bytes, then the raw bytes, and asks the parsed value only when neither
     * exists; an unset field has size 0.
     */
    public int getSerializedSize() {
        if (parsed != null) {
            return parsed.size();
        }
        if (delayedBytes != null) {
            return delayedBytes.size();
        }
        if (value != null) {
            return value.getSerializedSize();
        }
        return 0;
    }

    @Override
    public int hashCode() {
        // equals can compare raw bytes with a parsed message, so no field-based hash would agree
        // with it, and a constant keeps equal objects hashing alike.
        return 1;
    }

    /**
     * Fast path without the lock; otherwise the value is serialized once under a double-checked
     * lock, and an unset field caches EMPTY.
     */
    public ByteString toByteString() {
        if (parsed != null) {
            return parsed;
        }
        if (delayedBytes != null) {
            return delayedBytes;
        }
        synchronized (this) {
            if (parsed != null) {
                return parsed;
            }
            if (value == null) {
                parsed = ByteString.EMPTY;
            } else {
                parsed = value.toByteString();
            }
            return parsed;
        }
    }

    /**
     * Double-checked parse under a lock. On success parsed keeps the original bytes, so
     * toByteString need not re-serialize. A parse error falls back to the default instance with
     * empty bytes instead of throwing.
     */
    protected void ensureInitialized(MessageLite defaultInstance) {
        if (value == null) {
            synchronized (this) {
                if (value != null) {
                    return;
                }
                try {
                    if (delayedBytes != null) {
                        value = (MessageLite) defaultInstance.getParserForType().parseFrom(delayedBytes, extensionRegistry);
                        parsed = delayedBytes;
                    } else {
                        value = defaultInstance;
                        parsed = ByteString.EMPTY;
                    }
                } catch (MessageParseException e) {
                    value = defaultInstance;
                    parsed = ByteString.EMPTY;
                }
            }
        }
    }

    /**
     * The registry is checked before the bytes, so when both are null the message names the
     * registry.
     */
    private static void checkNotNull(ExtensionRegistry extRegistry, ByteString bytes) {
        if (extRegistry == null) {
            throw new NullPointerException("found null ExtensionRegistry");
        } else if (bytes == null) {
            throw new NullPointerException("found null ByteString");
        }
    }

    /**
     * The result has no registry, and it counts as empty when value is null.
     */
    public static LazyFieldValue fromValue(MessageLite value) {
        LazyFieldValue lazyField = new LazyFieldValue();
        lazyField.setValue(value);
        return lazyField;
    }
}
