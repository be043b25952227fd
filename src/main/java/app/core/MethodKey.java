/*
 * Equality key for a reflected method, made from the declaring class name, the method name and the
 * parameter type name. The thread mode stored in holder takes no part in equality. equals builds
 * and caches the string key on both objects before comparing them. hashCode uses Method.hashCode,
 * which depends only on the declaring class and method name, so keys that are equal also hash the
 * same.
 */
package app.core;

import de.greenrobot.event.ThreadMode;

import java.lang.reflect.Method;

final class MethodKey {
    final Method method;
    final ThreadMode holder;
    final Class<?> paramType;
    String cachedKey;

    MethodKey(Method method, ThreadMode threadMode, Class<?> paramType) {
        this.method = method;
        this.holder = threadMode;
        this.paramType = paramType;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof MethodKey) {
            // Both keys are built lazily here, so cachedKey is non-null by the time it is
            // compared.
            buildKey();
            MethodKey otherKey = (MethodKey) other;
            otherKey.buildKey();
            return cachedKey.equals(otherKey.cachedKey);
        } else {
            return false;
        }
    }

    /**
     * Synchronized on this instance so that concurrent equals calls build cachedKey only once. A
     * key never changes once it is set.
     */
    private synchronized void buildKey() {
        if (cachedKey == null) {
            StringBuilder builder = new StringBuilder(64);
            builder.append(method.getDeclaringClass().getName());
            builder.append('#').append(method.getName());
            // Example: method onEvent of com.x.Foo taking com.x.Bar gives
            // "com.x.Foo#onEvent(com.x.Bar", with no closing parenthesis.
            builder.append('(').append(paramType.getName());
            cachedKey = builder.toString();
        }
    }

    @Override
    public int hashCode() {
        return method.hashCode();
    }
}
