// Stand-in for the play-services-games-v2 safe-parcel writer of a frozen sign-in row (field 1 =
// version).
package app.signin;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

final class SignInRowWriter {
    private SignInRowWriter() {
    }

    static void write(FrozenSignInRow row, Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, row.getVersion());
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
