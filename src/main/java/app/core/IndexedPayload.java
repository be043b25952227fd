package app.core;

public class IndexedPayload {
    public final int index;
    public final int total;
    public final int flags;
    public final Object payload;

    public IndexedPayload(int index, int total, int flags, Object payload) {
        this.index = index;
        this.total = total;
        this.flags = flags;
        this.payload = payload;
    }
}
