/*
 * Immutable, serializable holder of two values. It offers Kotlin-style component accessors for
 * destructuring, value equality through Intrinsics.areEqual, and a "(first, second)" text form.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class Pair implements Serializable {
    private final Object first;
    private final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public final Object getFirst() {
        return this.first;
    }

    public final Object getSecond() {
        return this.second;
    }

    public final Object component1() {
        return this.first;
    }

    public final Object component2() {
        return this.second;
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference returns true at once; otherwise both components must match, with null
        // equal only to null.
        if (this != obj) {
            if (obj instanceof Pair) {
                Pair pair = (Pair) obj;
                // Equal when both components match under Intrinsics.areEqual.
                if (Intrinsics.areEqual(this.first, pair.first) && Intrinsics.areEqual(this.second, pair.second)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Object obj = this.first;
        int i = 0;
        // A null component hashes as 0, and the result is 31 * hash(first) + hash(second); hashes
        // 1 and 2 give 33.
        int hashCode = (obj != null ? obj.hashCode() : 0) * 31;
        Object obj2 = this.second;
        if (obj2 != null) {
            i = obj2.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('(');
        // A null component prints as "null", for example "(a, null)".
        sb.append(this.first);
        sb.append(", ");
        sb.append(this.second);
        sb.append(')');
        return sb.toString();
    }
}
