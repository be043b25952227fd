package app.core;

/** The HTTP method of an HttpRequest2. */
public enum HttpMethod {
    GET,
    POST
}
