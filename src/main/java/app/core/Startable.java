package app.core;

/**
 * Start/stop lifecycle pair. This interface enforces no calling order.
 */
public interface Startable {
   void start();

   void stop();
}
