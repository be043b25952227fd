/*
 * Builds functions that turn an ApiResponse3 into a result. A null response or a nonzero code is
 * thrown through Notification.of. Otherwise the data is cast directly or handed to an optional
 * Converter, and any converter failure is rethrown through Notification.of.
 */
package app.core;

import io.reactivex.functions.Function;

public class ResponseMappers {
    @Internal
    public static <S> Function<?, S> unwrap() {
        // Passes no converter, so apply returns response.data cast to S.
        return unwrap(null);
    }

    @SuppressWarnings("unchecked")
    @Internal
    public static <S> Function<ApiResponse3, S> unwrap(@Nullable Converter<ApiResponse3<?>, S> unwrap) {
        return new Function<ApiResponse3, S>() {
            @Override
            public S apply(ApiResponse3 response) {
                if (response == null) {
                    throw Notification.of(StringDecoder.decode(new byte[]{87, 96, 118, 117, 106, 107, 118, 96, 64, 107, 113, 108, 113,
                            124, 37, 108, 118, 37, 107, 112, 105, 105}));
                } else if (response.code != 0) {
                    // Any nonzero code counts as failure, and the whole response, not only its
                    // code, is passed to Notification.of.
                    throw Notification.of(response);
                }
                var converter = unwrap;
                // Without a converter the raw payload is returned as is.
                if (converter == null) {
                    // The cast to a type variable is unchecked, so a wrong S fails only later,
                    // where the value is used as S.
                    return (S) response.data;
                }
                try {
                    return converter.convert(response);
                } catch (Throwable e) {
                    throw Notification.of(e);
                }
            }
        };
    }
}
