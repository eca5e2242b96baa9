// Stand-in for play-services-games-v2 GamesClientImpl (shrunk name c_2, not served):
// n0 = set the popup helper, p0 = the value a call completes with.
package t3;

import android.content.Context;
import android.os.Looper;

import app.signin.ConnectionOptions;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class c_2 implements Api.Client {
    private final ConnectionOptions options;
    private p_2 popups;

    public c_2(Context context, Looper looper, j3.e_2 settings, ConnectionOptions options,
            GoogleApiClient.ConnectionCallbacks connected,
            GoogleApiClient.OnConnectionFailedListener failed, j_2 config) {
        this.options = options;
    }

    public void n0(p_2 popups) {
        this.popups = popups;
    }

    public s3.j_2 p0() {
        return new s3.j_2();
    }
}
