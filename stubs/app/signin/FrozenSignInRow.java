// Stand-in for the play-services-games-v2 frozen copy of a sign-in row, and the equality, hash and
// text that rows share.
package app.signin;

import android.os.Parcel;

public final class FrozenSignInRow implements VersionedRecord {
    private final int version;

    FrozenSignInRow(VersionedRecord record) {
        this.version = record.getVersion();
    }

    FrozenSignInRow(int version) {
        this.version = version;
    }

    static boolean equalsImpl(VersionedRecord record, Object other) {
        if (!(other instanceof VersionedRecord)) {
            return false;
        }
        return other == record || ((VersionedRecord) other).getVersion() == record.getVersion();
    }

    static int hashCodeImpl(VersionedRecord record) {
        return Integer.hashCode(record.getVersion());
    }

    static String toStringImpl(VersionedRecord record) {
        return "SignInRow{version=" + record.getVersion() + "}";
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public Object freeze() {
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return equalsImpl(this, other);
    }

    @Override
    public int hashCode() {
        return hashCodeImpl(this);
    }

    @Override
    public String toString() {
        return toStringImpl(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        SignInRowWriter.write(this, dest, flags);
    }
}
