// Stand-in for the database class of the persistence library that app.db is written against:
// it compiles Statements over a real SQLiteDatabase.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class RoomDatabase {
    private final SQLiteDatabase database;

    public RoomDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Compiles on the wrapped database with no thread check, unlike Room's compileStatement, which
     * throws on the main thread unless main-thread queries were allowed.
     */
    public SupportSQLiteStatement compileStatement(String sql) {
        final SQLiteStatement statement = database.compileStatement(sql);
        return new SupportSQLiteStatement() {
            @Override
            public void execute() {
                statement.execute();
            }

            @Override
            public void bindNull(int index) {
                statement.bindNull(index);
            }

            @Override
            public void bindLong(int index, long value) {
                statement.bindLong(index, value);
            }

            @Override
            public void bindDouble(int index, double value) {
                statement.bindDouble(index, value);
            }

            @Override
            public void bindString(int index, String value) {
                statement.bindString(index, value);
            }

            @Override
            public void bindBlob(int index, byte[] value) {
                statement.bindBlob(index, value);
            }

            @Override
            public void close() {
                statement.close();
            }
        };
    }
}
