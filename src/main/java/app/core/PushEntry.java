package app.core;

/**
 * One push message key in {@link PushMessageCache} with the times it arrived; entries are equal by key.
 */
class PushEntry {
    String key;
    int count;

    @Override
    public boolean equals(Object o) {
        return o instanceof PushEntry && (key == null ? ((PushEntry) o).key == null : key.equals(((PushEntry) o).key));
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }
}
