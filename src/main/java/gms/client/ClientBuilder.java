/*
 * Client builder the API framework calls: it casts the options object to CacheKey and passes
 * context, looper, settings and both listeners into a new ServiceClient.
 */
package gms.client;

import android.content.Context;
import android.os.Looper;

final class ClientBuilder extends com.google.android.gms.common.api.Api.AbstractClientBuilder {

    @Override
    public final com.google.android.gms.common.api.Api.Client b(
            Context context,
            Looper looper,
            j3.e_2 settings,
            Object serviceId,
            h3.d_2 connectedListener,
            h3.i_2 failedListener) {
        // Options of any type other than CacheKey throw ClassCastException here.
        return new ServiceClient(context, looper, settings, (CacheKey) serviceId, connectedListener, failedListener);
    }
}
