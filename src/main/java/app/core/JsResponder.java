package app.core;

/** Answers a call that the page made through the JS bridge. */
public interface JsResponder {

    void respond(String data);
}
