/*
 * Lazily builds one process-wide ClientInstance, kept in a static AtomicReference, from a key with
 * version code 9 and the application's package name.
 */
package gms.client;

import android.app.Application;

import java.util.concurrent.atomic.AtomicReference;

public final class ClientHolder {

    private static final AtomicReference instance = new AtomicReference();

    public static ClientInstance getInstance(Application application){

        final AtomicReference ref = instance;
        ClientInstance client= (ClientInstance) ref.get();
        if(null==client) {
            CacheKeyBuilder builder = CacheKey.builder();
            builder.setVersionCode(9);
            builder.setPackageName(application.getPackageName());
            CacheKey key = builder.build();

            t3.p_2 cache = t3.p_2.b(application);
            ClientInstanceImpl newInstance = new ClientInstanceImpl(
                    application,
                    cache,
                    w3.b_2.a(),
                    new ClientConnector(
                            application,
                            cache,
                            new ClientComponents(application, key)));
            // Publishes the new instance only while the reference is empty; a thread that loses
            // the race drops its own copy.
            while (!ref.compareAndSet(null, newInstance) && ref.get() == null) {
            }
        }
        // Reads the reference again so every caller returns the instance that won the race.
        return common.Checks.checkNotNull((ClientInstance) instance.get());
    }
}
