package app.core;

import com.google.gson.JsonElement;

/**
 * One of the topic requests (publish, delete, recommend, favourite, reply): its type and its named
 * arguments, posted as JSON to a hidden address. The answer is read as the given class when one is
 * given, else delivered as it is.
 */
public class TopicRequest extends BaseRequest.JsonPostRequest {

    private Class<?> resultType;

    /** The arguments come in pairs: a name, then its value. */
    public TopicRequest(int type, Object... namesAndValues) {
        super(type);
        withArgs(this, namesAndValues);
    }

    public TopicRequest readAs(Class<?> resultType) {
        this.resultType = resultType;
        return this;
    }

    @Override
    protected void deliver(int code, Object data) {
        if (resultType != null && data instanceof JsonElement) {
            data = gson.fromJson((JsonElement) data, resultType);
        }
        super.deliver(code, data);
    }
}
