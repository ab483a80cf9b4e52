/*
 * Creates Failure values and rethrows a stored failure's exception as is; throwOnFailure lets any
 * non-Failure object pass silently.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

public abstract class ResultKt {
    public static final Object createFailure(Throwable th) {
        Intrinsics.checkNotNullParameter(th, "exception");
        return new Result.Failure(th);
    }

    public static final void throwOnFailure(Object obj) {
        if (obj instanceof Result.Failure) {
            // sneakyThrow always throws, so the outer throw is never reached; it only marks this
            // statement as ending control flow. Checked exceptions escape without a throws clause.
            throw ResultKt.<RuntimeException>sneakyThrow(((Result.Failure) obj).exception);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged.
        throw (T) thrown;
    }
}
