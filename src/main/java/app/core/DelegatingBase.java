/*
 * Routes config and process calls to whatever delegate() returns, cast to Delegate. getSpec
 * returns that same config, apply goes through invoke, and sessions come from SessionFactory.
 */
package app.core;

public abstract class DelegatingBase extends ForwardingBase implements Delegate {
   @Override
   public Registry.Spec getSpec() {
      return this.getConfig();
   }

   public DelegatingBase() {
   }

   @SinceVersion("1.1")
   public DelegatingBase(Object receiver) {
      super(receiver);
   }

   @Override
   protected Session createSession() {
      return SessionFactory.create(this);
   }

   @Override
   public Object apply(Object value) {
      return this.invoke(value);
   }

   @Override
   public Delegate.DelegateConfig getConfig() {
      // The cast throws ClassCastException if delegate() returns anything else.
      return ((Delegate)this.delegate()).getConfig();
   }

   @Override
   @SinceVersion("1.1")
   public Object process(Object value) {
      return ((Delegate)this.delegate()).process(value);
   }
}
