/*
 * Base for single-row inserts: acquire a shared statement, let the subclass bind the entity,
 * execute, then release in finally so the statement is returned even when bind or the insert
 * throws.
 */
package room;

import androidx.room.h_2;

import sqlite.SqlStatement;

public abstract class EntityInsertionAdapter<T> extends SharedSqlStatement {
    public EntityInsertionAdapter(h_2 database) {
        super(database);
    }

    public final void insert(T entity) {
        SqlStatement statement = acquire();
        try {
            bind(statement, entity);
            statement.executeInsert();
        } finally {
            release(statement);
        }
    }

    protected abstract void bind(SqlStatement statement, T entity);
}
