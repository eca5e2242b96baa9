/*
 * create() returns the one shared instance held by FactoryHolder, while b() and newInstance()
 * build a new SimpleProduct on each call.
 */
package app.factory;

import com.google.android.gms.internal.ads.te4;

public final class SimpleFactory implements te4<SimpleProduct> {
    public static SimpleFactory create() {
        return FactoryHolder.getInstance();
    }

    public static SimpleProduct newInstance() {
        return new SimpleProduct();
    }

    @Override
    public SimpleProduct b() {
        return newInstance();
    }
}
