// Stand-in for play-services-basement DataHolder: a table of named columns and rows.
package com.google.android.gms.common.data;

import java.util.Arrays;
import java.util.List;

public final class DataHolder {
    private final List<String> columns;
    private final Object[][] rows;

    public DataHolder(String[] columns, Object[][] rows) {
        this.columns = Arrays.asList(columns);
        this.rows = rows;
    }

    public boolean hasColumn(String column) {
        return columns.contains(column);
    }

    private Object cell(String column, int row) {
        int index = columns.indexOf(column);
        if (index < 0) {
            throw new IllegalArgumentException("No such column: " + column);
        }
        // A row out of range throws ArrayIndexOutOfBoundsException here, where DataHolder throws
        // CursorIndexOutOfBoundsException.
        return rows[row][index];
    }

    public boolean hasNull(String column, int row) {
        return cell(column, row) == null;
    }

    public int getInteger(String column, int row) {
        return ((Number) cell(column, row)).intValue();
    }
}
