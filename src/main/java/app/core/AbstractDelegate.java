/*
 * Forwards getResult and map to the instance from getDelegate, cast to Delegate, so getSpec also
 * reports that delegate's result. apply goes through invoke, and sessions come from
 * SessionFactory.
 */
package app.core;

/**
 * An abstract base class for delegating functions to another instance.
 */
public abstract class AbstractDelegate extends ForwardingBase implements Delegate {

    @Override
    public Spec getSpec() {
        return getResult();
    }

    @Override
    protected Session createSession() {
        return SessionFactory.create(this);
    }

    @Override
    public Object apply(Object op, Object left) {
        return invoke(op, left);
    }

    @Override
    public Result getResult() {
        return ((Delegate) getDelegate()).getResult();
    }

    @SinceKotlin(version = "1.1")
    @Override public Object map(Object key, Object def) {
        return ((Delegate) getDelegate()).map(key, def);
    }

}
