/*
 * Pooled SQL query holding a statement string plus 1-based bind arguments recorded by type, which
 * bindTo later replays onto another SqlProgram. Instances are taken with acquire and handed back
 * with release. The static pool is a TreeMap from capacity to instance, guarded by synchronizing
 * on the map itself.
 */
package room;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import sqlite.SqlProgram;
import sqlite.SqlQuery;

public class RoomSqlQuery implements SqlQuery, SqlProgram {
    /**
     * Keyed by capacity, so releasing a second instance with the same capacity replaces the first
     * one in the pool.
     */
    static final TreeMap<Integer, RoomSqlQuery> statementPool = new TreeMap<>();
    final int capacity;
    final long[] longs;
    final double[] doubles;
    private final int[] types;
    final String[] strings;
    final byte[][] blobs;
    private volatile String query;
    int bindArgCount;

    private RoomSqlQuery(int capacity) {
        this.capacity = capacity;
        // One extra slot because bind indices start at 1 and run up to capacity.
        int size = capacity + 1;
        types = new int[size];
        longs = new long[size];
        doubles = new double[size];
        strings = new String[size];
        blobs = new byte[size][];
    }

    public static RoomSqlQuery acquire(String query, int argCount) {
        TreeMap<Integer, RoomSqlQuery> treeMap = statementPool;
        synchronized (treeMap) {
            // Reuses the smallest pooled instance whose capacity is at least argCount. With
            // capacities 2 and 5 pooled and argCount 3, the capacity-5 instance is removed and
            // returned with bindArgCount 3.
            Map.Entry<Integer, RoomSqlQuery> ceilingEntry = treeMap.ceilingEntry(argCount);
            if (ceilingEntry != null) {
                treeMap.remove(ceilingEntry.getKey());
                RoomSqlQuery value = ceilingEntry.getValue();
                value.init(query, argCount);
                return value;
            }
        }
        // Created outside the lock; a fresh instance has a capacity of exactly argCount.
        RoomSqlQuery roomSqlQuery = new RoomSqlQuery(argCount);
        roomSqlQuery.init(query, argCount);
        return roomSqlQuery;
    }

    private static void trimPool() {
        TreeMap<Integer, RoomSqlQuery> treeMap = statementPool;
        // Beyond 15 pooled instances, the largest capacities are dropped until 10 remain, so 16
        // entries lose their 6 largest.
        if (treeMap.size() > 15) {
            int size = treeMap.size() - 10;
            Iterator<Integer> iterator = treeMap.descendingKeySet().iterator();
            while (true) {
                int i = size - 1;
                if (size > 0) {
                    iterator.next();
                    iterator.remove();
                    size = i;
                } else {
                    return;
                }
            }
        }
    }

    @Override
    public void bindLong(int i, long value) {
        // Type codes recorded per slot are 1 null, 2 long, 3 double, 4 string and 5 blob, and
        // bindTo dispatches on the same codes.
        this.types[i] = 2;
        this.longs[i] = value;
    }

    @Override
    public void bindBlob(int i, byte[] value) {
        this.types[i] = 5;
        this.blobs[i] = value;
    }

    @Override
    public void bindString(int i, String value) {
        this.types[i] = 4;
        this.strings[i] = value;
    }

    @Override
    public void bindNull(int i) {
        this.types[i] = 1;
    }

    @Override
    public String getSql() {
        return this.query;
    }

    /**
     * Does nothing; returning the instance to the pool is done by release.
     */
    @Override
    public void close() {
    }

    @Override
    public void bindTo(SqlProgram program) {
        // Replays only slots 1 to bindArgCount, even when capacity is larger. A slot whose type is
        // none of 1 to 5 is skipped.
        for (int i = 1; i <= this.bindArgCount; i++) {
            int type = this.types[i];
            if (type == 1) {
                program.bindNull(i);
            } else if (type == 2) {
                program.bindLong(i, this.longs[i]);
            } else if (type == 3) {
                program.bindDouble(i, this.doubles[i]);
            } else if (type == 4) {
                program.bindString(i, this.strings[i]);
            } else if (type == 5) {
                program.bindBlob(i, this.blobs[i]);
            }
        }
    }

    void init(String query, int argCount) {
        this.query = query;
        this.bindArgCount = argCount;
    }

    @Override
    public void bindDouble(int i, double value) {
        this.types[i] = 3;
        this.doubles[i] = value;
    }

    public void release() {
        TreeMap<Integer, RoomSqlQuery> treeMap = statementPool;
        synchronized (treeMap) {
            // Filed under capacity rather than bindArgCount, so the next acquire can use the full
            // array size.
            treeMap.put(Integer.valueOf(this.capacity), this);
            trimPool();
        }
    }
}
