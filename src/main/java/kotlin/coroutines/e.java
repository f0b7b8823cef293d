package kotlin.coroutines;

/** R8's name for CoroutineContext.plus. */
public final class e {
    public static CoroutineContext c(CoroutineContext a, CoroutineContext b) {
        return a.plus(b);
    }
}
