package app.core;

import kotlin.Metadata;

@Metadata(
        mv = {1, 1, 15},
        bv = {1, 0, 3},
        k = 2,
        d1 = {"\u0000\u0010\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0010\u0000\n\u0002\b\u0002\u001a\u0010\u0010\u0000\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\u0002\u001a\u0010\u0010\u0004\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\u0002\u00a8\u0006\u0005"},
        d2 = {"monitorEnter", "", "monitor", "", "monitorExit", "kotlin-stdlib"}
)
public final class InlineOnlyKt {
    private static final void monitorEnter(Object monitor) throws Throwable {
        throw (Throwable)(new UnsupportedOperationException("This function can only be used privately"));
    }

    private static final void monitorExit(Object monitor) throws Throwable {
        throw (Throwable)(new UnsupportedOperationException("This function can only be used privately"));
    }
}
