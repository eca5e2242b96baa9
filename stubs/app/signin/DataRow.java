// Stand-in for play-services-basement DataBufferRef: one row of a DataHolder.
package app.signin;

import com.google.android.gms.common.data.DataHolder;

public abstract class DataRow {
    protected final DataHolder holder;
    protected final int row;

    public DataRow(DataHolder holder, int row) {
        this.holder = holder;
        this.row = row;
    }

    protected int getInteger(String column, int defaultValue) {
        // Gives the default for an absent or null column; the library's getInteger takes no
        // default.
        return holder.hasColumn(column) && !holder.hasNull(column, row) ? holder.getInteger(column, row) : defaultValue;
    }

    public boolean hasColumn(String column) {
        return holder.hasColumn(column);
    }

    protected boolean isNull(String column) {
        return holder.hasNull(column, row);
    }
}
