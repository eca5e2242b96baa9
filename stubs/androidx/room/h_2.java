// Stand-in for androidx.room RoomDatabase (shrunk name h_2): compiles a statement.
package androidx.room;

import sqlite.SqlStatement;

public abstract class h_2 {
    public abstract SqlStatement compileStatement(String sql);
}
