/*
 * A request builder whose overrides of RequestBuilder5 forward to concrete setters. build passes
 * transport, host, url, tag, body, headers and params to a RequestFactory. Each setter changes
 * this builder and returns it for chaining.
 */
package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestBuilder extends RequestBuilder5{

     @Override
     public RequestBuilder5 body(Object body) {
          return setBody(body);
     }

     /**
      * Stores path in the inherited tag field through setPath.
      */
     @Override
     public RequestBuilder5 setTag(String path) {
          return setPath(path);
     }

     /**
      * Goes through addHeader, which writes into params, not headers, so a repeated key overwrites
      * the earlier value.
      */
     @Override
     public RequestBuilder5 addParam(String key, String value) {
          return addHeader(key, value);
     }

     @Override
     public RequestBuilder5 addParams(Map params) {
          return setParams(params);
     }


     private ImagePart transport;
     private String host;
     private String url;

     public RequestBuilder(String url) {
          this.url = url;
     }

     @Override
     public Request3 build() {
          // A new RequestFactory is made from the current field values on every call, so later
          // setter calls affect only later builds.
          return new RequestFactory(transport, host, url, tag, body, headers, params).create();
     }

     public RequestBuilder setTransport(ImagePart transport) {
          this.transport = transport;
          return this;
     }

     public RequestBuilder setHost(String host) {
          this.host = host;
          return this;
     }

     public RequestBuilder setPath(String path) {
          this.tag = path;
          return this;
     }

     public RequestBuilder setBody(Object body) {
          this.body = body;
          return this;
     }

     public RequestBuilder setParams(Map<String, String> params) {
          this.params = params;
          return this;
     }

     /**
      * Creates the params map lazily as a LinkedHashMap, which keeps insertion order. If a map was
      * supplied through setParams, entries are added to that same map object.
      */
     public RequestBuilder addHeader(String key, String val) {
          if (params == null) params = new LinkedHashMap<>();
          this.params.put(key, val);
          return this;
     }
}
