/*
 * Tests SqlQuery: bound values are replayed to a program in index order, and the static pool hands
 * back released queries by capacity and is trimmed. The pool is cleared before each test because
 * it is static and shared between tests.
 */
package app.db;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import androidx.sqlite.db.SupportSQLiteProgram;

public class SqlQueryTest {
    @Before
    public void clearPool() {
        SqlQuery.queryPool.clear();
    }

    @Test
    public void replaysBoundValuesByIndex() {
        SqlQuery query = SqlQuery.obtain("SELECT ?, ?, ?, ?, ?, ?", 6);
        query.bindString(1, "s");
        query.bindNull(2);
        query.bindLong(3, 7);
        query.bindDouble(4, 1.5);
        query.bindBlob(5, new byte[] {9});
        List<String> calls = new ArrayList<>();
        // A dynamic proxy implements SupportSQLiteProgram and records each method name with its
        // arguments, so the assertion sees the exact bind calls in order.
        query.bindTo((SupportSQLiteProgram) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {SupportSQLiteProgram.class}, (p, m, a) -> {
                    calls.add(m.getName() + Arrays.deepToString(a));
                    return null;
                }));
        // Index 6 was never bound, and no call for it is expected.
        assertEquals(Arrays.asList("bindString[1, s]", "bindNull[2]", "bindLong[3, 7]", "bindDouble[4, 1.5]",
                "bindBlob[5, [9]]"), calls);
        assertEquals("SELECT ?, ?, ?, ?, ?, ?", query.getSql());
    }

    @Test
    public void poolHandsBackSmallestLargeEnoughAndTrims() {
        SqlQuery four = SqlQuery.obtain("a", 4);
        SqlQuery.obtain("b", 1).release();
        four.release();
        SqlQuery.obtain("c", 8).release();
        // Released capacities are now 1, 4 and 8; asking for 2 returns the 4, the smallest that
        // fits, with its SQL and argCount reset.
        SqlQuery taken = SqlQuery.obtain("d", 2);
        assertSame(four, taken);
        assertEquals("d", taken.getSql());
        assertEquals(2, taken.argCount);
        // The 4 was taken out and not released, so a second request for 2 gets a different query.
        assertNotSame(four, SqlQuery.obtain("e", 2));
        for (int i = 20; i < 35; i++) {
            SqlQuery.obtain("f", i).release();
        }
        // The pool already holds 1 and 8; after releasing capacities 20 to 34 it is expected to
        // hold 10 entries, the largest being 28.
        assertEquals(10, SqlQuery.queryPool.size());
        assertEquals(28, SqlQuery.queryPool.lastKey());
    }
}
