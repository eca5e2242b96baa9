/*
 * Bundles an application with its CacheKey so both travel as one value.
 */
package gms.client;

import android.app.Application;

final class ClientComponents{

    final Application application;
    final CacheKey key;

    ClientComponents(Application application, CacheKey key) {
        this.application = application;
        this.key = key;
    }
}
