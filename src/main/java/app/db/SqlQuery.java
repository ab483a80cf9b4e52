/*
 * Pooled query object that records typed argument bindings and replays them onto another program.
 * obtain takes the smallest pooled instance with enough capacity, or builds a new one, and release
 * returns the instance keyed by its capacity. Bound values live in parallel arrays indexed from 1,
 * and bindTo walks indices 1 to argCount, copying each according to its type code. Callers obtain,
 * bind, pass the query to the database, then release; the pool is shared between threads under its
 * own lock.
 */
package app.db;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class SqlQuery implements SupportSQLiteQuery, SupportSQLiteProgram {
    /**
     * Keyed by capacity so ceilingEntry can find the smallest fitting instance; each key holds
     * only one instance.
     */
    static final TreeMap queryPool = new TreeMap();
    /**
     * Marked volatile so a thread that reads the SQL sees the latest init made by another thread.
     */
    private volatile String sql;
    /**
     * Fixed at construction and used as the pool key; argCount may be smaller after reuse.
     */
    final int capacity;
    int argCount;
    // Bound type per index: 1 null, 2 long, 3 double, 4 string, 5 blob
    private final int[] types;
    final long[] longs;
    final double[] doubles;
    final String[] strings;
    final byte[][] blobs;

    private SqlQuery(int argCount) {
        this.capacity = argCount;
        int queryCount = argCount + 1; // Extra array slot for convenience. (Indices start at 1)
        types = new int[queryCount];
        longs = new long[queryCount];
        doubles = new double[queryCount];
        strings = new String[queryCount];
        blobs = new byte[queryCount] [];
    }

    /**
     * Obtain a SqlQuery query object with the given SQL and arguments, possibly from a pool of recycled query objects.
     *
     * @param query The SQL query text.
     * @param argCount The number of query arguments.
     *
     * @return The SqlQuery object.
     */
    public static SqlQuery obtain(final String query, final int argCount) {
        synchronized(queryPool) {
            // ceilingEntry picks the smallest key at or above argCount; with pooled capacities 2
            // and 8, a request for 3 takes the 8.
            Map.Entry entry = queryPool.ceilingEntry(argCount);
            if (entry != null) {
                // Removing the entry inside the lock keeps two threads from receiving the same
                // instance.
                queryPool.remove(entry.getKey()); // Take the smallest large enough query out of the pool
                SqlQuery sqlQuery = (SqlQuery) entry.getValue();
                // Only sql and argCount are reset, and type codes and values from the earlier use
                // remain, so callers must bind every index from 1 to argCount.
                sqlQuery.init(query, argCount);
                return sqlQuery;
            }
        }
        // No pooled instance is large enough, so a new one is built outside the lock.
        SqlQuery sqlQuery = new SqlQuery(argCount);
        sqlQuery.init(query, argCount);
        return sqlQuery;
    }

    /**
     * Runs only from release, under the pool lock. Above 15 entries it shrinks the pool to 10 by
     * dropping the largest capacities first; 16 entries lose 6.
     */
    private static void trimPool() {
        if (queryPool.size() > 15) {
            int toRemove = queryPool.size() - 10;
            Iterator iterator = queryPool.descendingKeySet().iterator();
            while (toRemove-- > 0) {
                iterator.next();
                iterator.remove();
            }
        }
    }

    /**
     * Does nothing; returning the instance to the pool is done by release.
     */
    @Override
    public void close() {

    }

    @Override
    public void bindLong(int index, long value) {
        // Indices are 1-based and must not exceed capacity, or the array write throws.
        types[index] = 2;
        longs[index] = value;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        types[index] = 5;
        blobs[index] = value;
    }

    @Override
    public String getSql() {
        return this.sql;
    }

    void init(String sql, int argCount) {
        this.sql = sql;
        this.argCount = argCount;
    }

    public void release() {
        synchronized(queryPool) {
            // put replaces any pooled instance that has the same capacity.
            queryPool.put(capacity, this);
            trimPool();
        }
    }

    @Override
    public void bindString(int index, String value) {
        types[index] = 4;
        strings[index] = value;
    }

    @Override
    public void bindNull(int index) {
        // Only the type code is recorded, because a null needs no value slot.
        types[index] = 1;
    }

    @Override
    public void bindDouble(int index, double value) {
        types[index] = 3;
        doubles[index] = value;
    }

    @Override
    public void bindTo(SupportSQLiteProgram program) {
        // Loops to argCount rather than capacity, so the extra slots of a larger reused instance
        // are ignored. An index a new instance never bound keeps type 0, matches no case and is
        // skipped.
        for (int i = 1; i <= argCount; ++i) {
            switch (types[i]) {
                case 1: {
                    program.bindNull(i);
                    break;
                }
                case 2: {
                    program.bindLong(i, longs[i]);
                    break;
                }
                case 3: {
                    program.bindDouble(i, doubles[i]);
                    break;
                }
                case 4: {
                    program.bindString(i, strings[i]);
                    break;
                }
                case 5: {
                    program.bindBlob(i, blobs[i]);
                    break;
                }
            }
        }
    }
}
