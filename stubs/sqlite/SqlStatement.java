// Stand-in for androidx.sqlite SupportSQLiteStatement.
package sqlite;

public interface SqlStatement extends SqlProgram {
    long executeInsert();
}
