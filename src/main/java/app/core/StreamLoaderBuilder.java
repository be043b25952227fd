/*
 * Declares a cancellable builder that accepts either a resource decoder callback or an
 * InputStream-to-S decoder, and returns itself so calls can be chained.
 */
package app.core;

import java.io.InputStream;

public interface StreamLoaderBuilder<S> extends Cancellable  {

    StreamLoaderBuilder<S> withResourceDecoder(ResultCallback2<S, RequestError> decoder);

    StreamLoaderBuilder<S> withStreamDecoder(Decoder<InputStream, S> decoder);
}
