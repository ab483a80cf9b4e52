// Stand-in for the SQLite support interfaces that app.db implements and calls.
package androidx.sqlite.db;

/**
 * A compiled statement that runs with the values bound to it.
 */
public interface SupportSQLiteStatement extends SupportSQLiteProgram {
    void execute();
}
