package app.core;

public class IndexedPayload {
    public final int index;
    public final int requestId;
    public final int code;
    public final Object data;

    public IndexedPayload(int index, int total, int flags, Object payload) {
        this.index = index;
        this.requestId = total;
        this.code = flags;
        this.data = payload;
    }
}
