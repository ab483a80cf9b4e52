package app.db;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.RoomDatabase;

public abstract class StatementExecutor extends SharedStatement {

    public StatementExecutor(RoomDatabase database)
    {
        super(database) ;
    }

    /**
     * The finally block releases the statement even when bind or execute throws, so a failed run
     * does not keep it acquired.
     */
    public final void execute(Object obj) {
        SupportSQLiteStatement statement = acquire();
        try {
            bind(statement, obj);
            statement.execute();
        } finally {
            release(statement);
        }
    }

    /**
     * Bind parameters to statement to execute
     *
     * @param statement compiled statement
     * @param obj       object given to execute
     */
    protected abstract void bind(SupportSQLiteStatement statement, Object obj);
}
