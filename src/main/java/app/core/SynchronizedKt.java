package app.core;

@Metadata(d2 = {"synchronized", "R", "lock", "", "block", "Lkotlin/Function0;", "(Ljava/lang/Object;Lkotlin/jvm/functions/Function0;)Ljava/lang/Object;", "kotlin-stdlib"}, xs = "kotlin/StandardKt", k = 5, d1 = "\0\u0012\n\u0002\b\u0003\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u001a7\u0010\0\u001a\u0002H\u0001\"\u0004\b\0\u0010\u00012\u0006\u0010\u0002\u001a\u00020\u00032\f\u0010\u0004\u001a\b\u0012\u0004\u0012\u0002H\u00010\u0005H\u0087\b\u0082\u0002\n\n\b\b\u0001\u0012\u0002\u0010\u0002 \u0001\u00a2\u0006\u0002\u0010\u0006\u00a8\u0006\u0007", bv = {1, 0, 3}, xi = 1, mv = {1, 1, 15})
class SynchronizedKt extends StandardBase {

    public SynchronizedKt() {
    }

    @InlineOnly
    private static final <R> R synchronizedBlock(Object lock, Function0<? extends R> block) {
        try {
            Object monitor = lock;
            Throwable failure;
            finallyBlock: {
                Object result;
                synchronized (monitor) {
                    try {
                        try {
                            result = block.invoke();
                        } catch (Throwable e) {
                            failure = e;
                            FinallyMarker.begin(1);
                            break finallyBlock;
                        }
                        FinallyMarker.begin(1);
                    } catch (Throwable e) {
                        throw new IllegalMonitorStateException();
                    }
                }
                FinallyMarker.end(1);
                return (R) result;
            }
            FinallyMarker.end(1);
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
