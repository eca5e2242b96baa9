// Stand-in for the play-services-games-v2 service client (internal, not served). There is no
// Google Play services process here, so it never connects: D (getService) throws.
package gms.client;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;

final class ServiceClient implements Api.Client {
    final CacheKey key;

    ServiceClient(Context context, Looper looper, j3.e_2 settings, CacheKey key, h3.d_2 connected, h3.i_2 failed) {
        this.key = key;
    }

    Object D() {
        throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
    }
}
