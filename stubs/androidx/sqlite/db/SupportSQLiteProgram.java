// Stand-in for the SQLite support interfaces that app.db implements and calls.
package androidx.sqlite.db;

/**
 * Takes values for the numbered (from 1) parameters of a statement.
 */
public interface SupportSQLiteProgram {
    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);

    void bindBlob(int index, byte[] value);

    void close();
}
