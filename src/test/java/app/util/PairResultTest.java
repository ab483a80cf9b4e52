/*
 * Checks value behaviour of Pair and of the Result helpers. Pairs compare, hash and print by their
 * two components, failures compare by the exception object they wrap, and throwOnFailure rethrows
 * that same exception.
 */
package app.util;

import static org.junit.Assert.*;

import java.io.IOException;

import org.junit.Test;

public class PairResultTest {
    @Test
    public void pairComparesHashesAndPrintsByValue() {
        assertEquals(new Pair("a", null), new Pair("a", null));
        assertNotEquals(new Pair("a", 1), new Pair("a", 2));
        // 67 is 31 × 2 + 5, and the pair with a null first component hashes to 5, which shows a
        // null component adds 0.
        assertEquals(67, new Pair(2, 5).hashCode());
        assertEquals(5, new Pair(null, 5).hashCode());
        assertEquals("(a, null)", new Pair("a", null).toString());
    }

    @Test
    public void failureFollowsItsException() {
        IOException e = new IOException("x");
        Object failure = ResultKt.createFailure(e);
        assertEquals(new Result.Failure(e), failure);
        // A second IOException with the same message is not equal, so Failure equality follows the
        // exception object itself, not its text.
        assertNotEquals(new Result.Failure(new IOException("x")), failure);
        assertEquals(e.hashCode(), failure.hashCode());
        assertEquals("Failure(java.io.IOException: x)", failure.toString());
        assertTrue(Result.isFailure(failure));
        assertSame(e, Result.exceptionOrNull(failure));
        // A null value still counts as success, so null cannot stand for a failure.
        assertTrue(Result.isSuccess(Result.of(null)));
        assertNull(Result.exceptionOrNull("v"));
    }

    @Test
    public void throwOnFailureRethrowsCheckedException() {
        IOException e = new IOException("x");
        ResultKt.throwOnFailure("value");
        try {
            // If nothing were thrown, the AssertionError from fail() would itself be caught and
            // then fail assertSame.
            ResultKt.throwOnFailure(ResultKt.createFailure(e));
            fail();
        } catch (Throwable thrown) {
            assertSame(e, thrown);
        }
    }
}
