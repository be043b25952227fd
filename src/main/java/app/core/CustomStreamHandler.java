/*
 * Opens HttpsConnectionWrapper connections for URLs and hands each one this handler's
 * ProtocolHandlerRegistry.
 */
package app.core;

import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

/** URL stream handler for HTTPS (default port 443). */
final class CustomStreamHandler extends AbstractStreamHandler {

  CustomStreamHandler(@NonNull ProtocolHandlerRegistry handlerRegistry) {
    super(handlerRegistry);
  }

  @Override
  protected URLConnection openConnection(URL url) {
    return new HttpsConnectionWrapper(url, getRegistry());
  }

  @Override
  protected URLConnection openConnection(URL url, Proxy proxy) {
    ProtocolHandlerRegistry newRegistry = getRegistry().newBuilder().proxy(proxy).build();
    return new HttpsConnectionWrapper(url, newRegistry);
  }

  @Override
  protected int getDefaultPort() {
    return 443;
  }
}
