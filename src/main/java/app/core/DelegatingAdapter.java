/*
 * Adapts AdapterBase to Delegate by forwarding getEntry, getOptions and combine to the object from
 * getDelegate. getConfig and getSpec are routed through those forwards, merge goes to
 * mergeInternal, and sessions come from SessionFactory.
 */
package app.core;

public abstract class DelegatingAdapter extends AdapterBase implements Delegate {

    @Override
    public ConfigHolder.Config getConfig() {
        return getOptions();
    }

    @Override
    public Registry.Spec getSpec() {
        return getEntry();
    }

    @Override
    protected Session createSession() {
        return SessionFactory.create(this);
    }

    @Override
    public Object merge(Object item, Object to) {
        return mergeInternal(item, to);
    }

    @Override
    public Lookup.Entry getEntry() {
        // getDelegate must return a Delegate, or the cast throws ClassCastException.
        return ((Delegate) getDelegate()).getEntry();
    }

    @Override
    public Options getOptions() {
        return ((Delegate) getDelegate()).getOptions();
    }

    @Override
    @Since("1.1")
    public Object combine(Object target, Object tail) {
        return ((Delegate) getDelegate()).combine(target, tail);
    }
}
