/*
 * Static helpers for a success-or-failure value kept in a plain Object: every value counts as a
 * success except a Failure wrapper holding a throwable. of returns its argument unchanged, and
 * isFailure, isSuccess and exceptionOrNull only test whether the object is a Failure. Failure
 * compares and hashes by its exception.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;

public abstract class Result implements Serializable {
    /**
     * Shared stateless instance, created through the marker constructor with a null marker.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

       public static final class Companion {
           private Companion() {
           }

           public Companion(DefaultConstructorMarker marker) {
               this();
           }

       }

    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable th) {
            // A null exception is rejected here, so hashCode can always call the exception's
            // hashCode.
            Intrinsics.checkNotNullParameter(th, "exception");
            this.exception = th;
        }

        @Override
        public boolean equals(Object obj) {
            return (obj instanceof Failure) && Intrinsics.areEqual(this.exception, ((Failure) obj).exception);
        }

        @Override
        public int hashCode() {
            return this.exception.hashCode();
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Failure(");
            sb.append(this.exception);
            sb.append(')');
            return sb.toString();
        }
    }

    /**
     * No wrapping happens: a success is the value itself, so even null counts as a success.
     */
    public static Object of(Object value) {
        return value;
    }

    public static final boolean isFailure(Object obj) {
        return obj instanceof Failure;
    }

    public static final boolean isSuccess(Object obj) {
        return !(obj instanceof Failure);
    }

    /**
     * Returns null for any success, including a null value.
     */
    public static final Throwable exceptionOrNull(Object obj) {
        return obj instanceof Failure ? ((Failure) obj).exception : null;
    }
}
