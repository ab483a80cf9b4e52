/*
 * Runs a StatementExecutor against an in-memory SQLite database to check that inserts go through
 * the shared statement and that a bind which throws still releases it.
 */
package app.db;

import static org.junit.Assert.*;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;

import app.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import androidx.sqlite.db.SupportSQLiteStatement;

@RunWith(RobolectricTestRunner.class)
public class StatementExecutorTest {
    @Test
    public void insertsRowsAndReleasesAfterFailedBind() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE t (n INTEGER, s TEXT)");
        // bind unpacks a Pair into the two placeholders; bindString with a null second value is
        // what the test expects to throw IllegalArgumentException.
        StatementExecutor insert = new StatementExecutor(new RoomDatabase(db)) {
            @Override
            protected String createQuery() {
                return "INSERT INTO t VALUES (?, ?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object obj) {
                statement.bindLong(1, (Integer) ((Pair) obj).getFirst());
                statement.bindString(2, (String) ((Pair) obj).getSecond());
            }
        };
        SupportSQLiteStatement shared = insert.acquire();
        // While the first statement is out, acquire compiles a separate one, so the two differ.
        assertNotSame(shared, insert.acquire());
        insert.release(shared);
        insert.execute(new Pair(1, "a"));
        insert.execute(new Pair(2, "b"));
        assertEquals("1a,2b", DatabaseUtils.stringForQuery(db, "SELECT group_concat(n || s) FROM t", null));
        try {
            insert.execute(new Pair(3, null));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // Getting the same statement back shows the failed execute released it, and the count of 2
        // shows no row was inserted for the third pair.
        assertSame(shared, insert.acquire());
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "t"));
    }
}
