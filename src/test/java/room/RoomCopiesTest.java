/*
 * Tests query pooling, argument replay and insertion. RoomSqlQuery.acquire takes a pooled query by
 * capacity, and release returns it to the pool. bindTo replays recorded bindings onto a statement,
 * and EntityInsertionAdapter compiles its statement once and reuses it after a failed bind.
 * Recorder implements SqlStatement by logging each call as a string, and emptyPool clears the
 * shared static pool before each test.
 */
package room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import sqlite.SqlProgram;
import sqlite.SqlStatement;

public class RoomCopiesTest {

    /** Records the calls a program gets. */
    static class Recorder implements SqlStatement {
        /**
         * Each entry encodes the index and the value with a type marker (L, D, quotes, or blob
         * plus length), so one list comparison checks order and type together.
         */
        final List<String> calls = new ArrayList<>();

        @Override public void bindNull(int i) { calls.add(i + "=null"); }
        @Override public void bindLong(int i, long v) { calls.add(i + "=" + v + "L"); }
        @Override public void bindDouble(int i, double v) { calls.add(i + "=" + v + "D"); }
        @Override public void bindString(int i, String v) { calls.add(i + "='" + v + "'"); }
        @Override public void bindBlob(int i, byte[] v) { calls.add(i + "=blob" + v.length); }
        @Override public void close() { }
        @Override public long executeInsert() { calls.add("insert"); return 1; }
    }

    @Before
    public void emptyPool() {
        // statementPool is static and shared, so without this the pool sizes asserted below would
        // depend on earlier tests.
        RoomSqlQuery.statementPool.clear();
    }

    @Test
    public void queriesAreReusedBySmallestFittingCapacity() {
        RoomSqlQuery three = RoomSqlQuery.acquire("a", 3);
        RoomSqlQuery eight = RoomSqlQuery.acquire("b", 8);
        three.release();
        eight.release();
        RoomSqlQuery five = RoomSqlQuery.acquire("c", 5);
        // With capacities 3 and 8 pooled, a request for 5 takes the smallest capacity of at least
        // 5, which is 8. The reused query then carries the new SQL "c".
        assertSame(eight, five);
        assertEquals("c", five.getSql());
        // Capacity 3 cannot hold 9 arguments, so a different query is expected.
        assertNotSame(three, RoomSqlQuery.acquire("d", 9));
        // Capacities 3 and 20..34 make 16 pooled: the 6 largest are dropped.
        for (int i = 0; i < 15; i++) {
            RoomSqlQuery.acquire("e", 20 + i).release();
        }
        // After the trim, 10 remain: capacities 3 and 20 through 28, so the largest key is 28.
        assertEquals(10, RoomSqlQuery.statementPool.size());
        assertEquals(Integer.valueOf(28), RoomSqlQuery.statementPool.lastKey());
    }

    @Test
    public void bindToReplaysTheBoundArguments() {
        RoomSqlQuery query = RoomSqlQuery.acquire("q", 5);
        query.bindNull(1);
        query.bindLong(2, 7);
        query.bindDouble(3, 1.5);
        query.bindString(4, "s");
        query.bindBlob(5, new byte[2]);
        Recorder program = new Recorder();
        // Replays the bindings in index order, matching the earlier bind calls.
        query.bindTo(program);
        assertEquals(List.of("1=null", "2=7L", "3=1.5D", "4='s'", "5=blob2"), program.calls);
    }

    @Test
    public void insertReleasesTheStatementWhenBindingFails() {
        Recorder statement = new Recorder();
        int[] compiled = new int[1];
        // Counts compileStatement calls and returns the same Recorder every time.
        androidx.room.h_2 database = new androidx.room.h_2() {
            @Override
            public SqlStatement compileStatement(String sql) {
                compiled[0]++;
                return statement;
            }
        };
        EntityInsertionAdapter<String> adapter = new EntityInsertionAdapter<String>(database) {
            @Override
            protected String createQuery() {
                return "INSERT";
            }

            @Override
            protected void bind(SqlStatement s, String entity) {
                if (entity == null) {
                    throw new IllegalArgumentException();
                }
                s.bindString(1, entity);
            }
        };
        // The failed insert records no call. The later insert still compiles nothing new, so
        // compiled stays 1, which shows the statement was released and reused.
        try {
            adapter.insert(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        adapter.insert("x");
        assertEquals(List.of("1='x'", "insert"), statement.calls);
        assertEquals(1, compiled[0]);
    }
}
