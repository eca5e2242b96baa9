// Stand-in for the play-services-games-v2 record interface of a sign-in row (Freezable and
// Parcelable, with its version).
package app.signin;

import android.os.Parcelable;

public interface VersionedRecord extends Parcelable {
    int getVersion();

    Object freeze();
}
