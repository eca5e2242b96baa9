// Stand-in for the Mobile Ads object that the bundled ContextualFactory makes from a context and
// one dependency.
package app.factory;

import android.content.Context;

public final class ContextualProduct {
    final Context context;
    final r2.a_2 dependency;

    public ContextualProduct(Context context, r2.a_2 dependency) {
        this.context = context;
        this.dependency = dependency;
    }
}
