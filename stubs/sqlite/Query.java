// Stand-in for the SQLite support interfaces that app.db implements and calls.
package sqlite;

public interface Query {
    String getSql();

    void bindTo(ArgumentBinder binder);
}
