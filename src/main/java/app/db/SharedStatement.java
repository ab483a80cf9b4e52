package app.db;

import sqlite.Statement;

import androidx.room.h_2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A statement compiled once and handed out again once it is released. While it is out, acquire
 * compiles a fresh one for that caller.
 */
public abstract class SharedStatement {
    private final AtomicBoolean inUse = new AtomicBoolean(false);
    private final h_2 database;
    private volatile Statement statement;

    public SharedStatement(h_2 database) {
        this.database = database;
    }

    /**
     * The SQL of the statement.
     */
    protected abstract String createQuery();

    public Statement acquire() {
        if (!inUse.compareAndSet(false, true)) {
            return database.compileStatement(createQuery());
        }
        if (statement == null) {
            statement = database.compileStatement(createQuery());
        }
        return statement;
    }

    public void release(Statement released) {
        if (released == statement) {
            inUse.set(false);
        }
    }
}
