/*
 * Builds a ContextualProduct from two providers. On every call, b() pulls a Context and an r2.a_2
 * from them and passes both to newInstance, so each call yields a new product. create and the
 * constructor only store the providers.
 */
package app.factory;

import android.content.Context;

import com.google.android.gms.internal.ads.jf4;
import com.google.android.gms.internal.ads.te4;

public final class ContextualFactory implements te4<ContextualProduct> {
    private final jf4<Context> contextProvider;
    private final jf4<r2.a_2> dependencyProvider;

    public ContextualFactory(jf4<Context> contextProvider, jf4<r2.a_2> dependencyProvider) {
        this.contextProvider = contextProvider;
        this.dependencyProvider = dependencyProvider;
    }

    public static ContextualFactory create(jf4<Context> contextProvider, jf4<r2.a_2> dependencyProvider) {
        return new ContextualFactory(contextProvider, dependencyProvider);
    }

    public static ContextualProduct newInstance(Context context, r2.a_2 dependency) {
        return new ContextualProduct(context, dependency);
    }

    @Override
    public ContextualProduct b() {
        return newInstance(contextProvider.b(), dependencyProvider.b());
    }
}
