// Stand-in for play-services-base Api (also named com.google.android.gms.common.api.a_2 by the
// bundled copies; those callers are pointed here), with its client builder, client and options.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Options handed to a client when it is built. */
    public interface ApiOptions {
    }

    /** A client that a builder makes for one connection. */
    public interface Client {
    }

    /**
     * Builds the client of an Api. The bundled builders override one of the two forms: b (with
     * the internal connection callbacks) or buildClient (with GoogleApiClient's callbacks).
     */
    public abstract static class AbstractClientBuilder {
        public Client b(Context context, Looper looper, j3.e_2 settings, Object options,
                h3.d_2 connected, h3.i_2 failed) {
            throw new UnsupportedOperationException("buildClient not implemented");
        }

        public Client buildClient(Context context, Looper looper, j3.e_2 settings, Object options,
                GoogleApiClient.ConnectionCallbacks connected,
                GoogleApiClient.OnConnectionFailedListener failed) {
            throw new UnsupportedOperationException("buildClient not implemented");
        }
    }
}
