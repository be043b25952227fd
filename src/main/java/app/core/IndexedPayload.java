package app.core;

/**
 * A request's answer as it is posted on the event bus: the result or error code, the request's id,
 * its type and the value it carries. The screens read these under more than one name: errorCode is
 * index, type is code, id is requestId and data is payload; the login screens read what (code), taskId
 * (requestId) and arg (index); the comment and feedback services read requestType (code); the theme screens read userId and orderId
 * (requestId).
 */
public class IndexedPayload {
    public final int index;
    public final int errorCode;
    public final int requestId;
    public final int id;
    public final int code;
    public final int type;
    public final int requestType;
    public final Object payload;
    public final Object data;
    public final int what;
    public final int taskId;
    public final int arg;
    public final int userId;
    public final int orderId;

    public IndexedPayload(int index, int total, int flags, Object payload) {
        this.index = index;
        this.errorCode = index;
        this.requestId = total;
        this.id = total;
        this.code = flags;
        this.type = flags;
        this.requestType = flags;
        this.payload = payload;
        this.data = payload;
        this.what = flags;
        this.taskId = total;
        this.arg = index;
        this.userId = total;
        this.orderId = total;
    }
}
