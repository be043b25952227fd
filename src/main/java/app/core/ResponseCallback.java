package app.core;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Gets the game server's answer to an {@link ApiClient} post on the main thread: the answer read
 * as T, or why the call failed.
 */
public abstract class ResponseCallback<T> {

    public void onFailure(String errorMessage) {
    }

    public abstract void onSuccess(T bean);

    /** T, as the subclass names it. */
    Type getResponseType() {
        Type type = getClass().getGenericSuperclass();
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
    }
}
