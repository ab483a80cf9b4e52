// Stand-in for the SQLite support interfaces that app.db implements and calls.
package sqlite;

/**
 * A compiled statement that runs with the values bound to it.
 */
public interface Statement extends ArgumentBinder {
    void execute();
}
