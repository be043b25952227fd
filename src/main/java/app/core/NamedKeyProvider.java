/*
 * Keys a load task by the name of the connection's target; resolveKey returns whatever resolveName
 * gives, so a subclass can override just resolveName.
 */
package app.core;

/**
 *  以名称作为 Key 的
 */
public abstract class NamedKeyProvider extends AbstractLoadTask {

    @Override
    public Object resolveKey(ConnectionConfig connectionConfig) {
        return resolveName(connectionConfig);
    }

    public String resolveName(ConnectionConfig connectionConfig) {
        return connectionConfig.getTarget().getName();
    }
}
