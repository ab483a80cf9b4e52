// Stand-in for the SQLite support interfaces that app.db implements and calls.
package androidx.sqlite.db;

public interface SupportSQLiteQuery {
    String getSql();

    void bindTo(SupportSQLiteProgram binder);
}
