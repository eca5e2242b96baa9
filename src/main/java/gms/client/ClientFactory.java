/*
 * Creates a ClientApi backed by ClientApiImpl for the given context and key.
 */
package gms.client;

import android.content.Context;

public final class ClientFactory {
    public static ClientApi create(Context context, CacheKey key){
        return new ClientApiImpl(context, key);
    }
}
