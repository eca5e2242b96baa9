/*
 * Exposes one DataHolder row as a VersionedRecord. getVersion reads the integer column named by
 * source.L through DataRow, and isSyncPending reports whether that column exists and holds a
 * value. Equality, hashing, text form and parceling all call FrozenSignInRow's static helpers or a
 * FrozenSignInRow built from this row. This keeps a live row consistent with the snapshot that
 * freeze() returns.
 */
package app.signin;

import android.annotation.SuppressLint;
import android.os.Parcel;

import com.google.android.gms.common.data.DataHolder;

import u3.e_2;

@SuppressLint("ParcelCreator")
public final class SignInRow extends DataRow implements VersionedRecord {

    private final e_2 source;

    public SignInRow(DataHolder holder, int rowPosition, e_2 columns) {
        super(holder, rowPosition);
        source = columns;
    }

    @Override
    public final Object freeze() {
        return new FrozenSignInRow(this);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        return FrozenSignInRow.equalsImpl(this, other);
    }

    @Override
    public final int getVersion() {
        // 0 is the default passed to getInteger for the L column.
        return getInteger(source.L, 0);
    }

    @Override
    public final int hashCode() {
        return FrozenSignInRow.hashCodeImpl(this);
    }

    @Override
    public final String toString() {
        return FrozenSignInRow.toStringImpl(this);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The row is wrapped in a FrozenSignInRow before SignInRowWriter writes it to the parcel.
        SignInRowWriter.write(new FrozenSignInRow(this), dest, flags);
    }

    public final boolean isSyncPending() {
        // Both checks are needed: a missing column fails hasColumn, and a present but empty value
        // fails isNull.
        return (hasColumn(source.L) && !isNull(source.L));
    }
}
