// Stand-in for androidx.room SharedSQLiteStatement: one compiled statement that callers take in
// turn; a caller that finds it taken gets a fresh one.
package room;

import androidx.room.h_2;

import java.util.concurrent.atomic.AtomicBoolean;

import sqlite.SqlStatement;

public abstract class SharedSqlStatement {
    private final h_2 database;
    private final AtomicBoolean taken = new AtomicBoolean(false);
    private volatile SqlStatement shared;

    public SharedSqlStatement(h_2 database) {
        this.database = database;
    }

    protected abstract String createQuery();

    public SqlStatement acquire() {
        if (!taken.compareAndSet(false, true)) {
            return database.compileStatement(createQuery());
        }
        if (shared == null) {
            shared = database.compileStatement(createQuery());
        }
        return shared;
    }

    public void release(SqlStatement statement) {
        if (statement == shared) {
            taken.set(false);
        }
    }
}
