package kotlin.coroutines;

/** R8's name for the empty coroutine context. */
public final class g {
    public static final CoroutineContext a = EmptyCoroutineContext.INSTANCE;
}
