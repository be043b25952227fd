/*
 * Abstract base for request builders: it holds headers, params, body and tag for subclasses to
 * fill. Each setter returns a RequestBuilder5 so calls can be chained, and build turns the
 * collected state into a Request3.
 */
package app.core;

import java.util.Map;

public abstract class RequestBuilder5 {
   protected Map<String, String> headers;
   protected Map<String, String> params;
   protected Object body;
   protected String tag;

   public abstract Request3 build();

   public abstract RequestBuilder5 addParam(String key, String value);

   public abstract RequestBuilder5 addParams(Map<String, String> params);

   public abstract RequestBuilder5 setTag(String tag);

   public abstract RequestBuilder5 body(Object body);
}
