/*
 * Framework API client created from a context and options, passing a fixed API constant and
 * settings value to the base constructor.
 */
package gms.client;

import android.content.Context;

public final class ConfigClient extends com.google.android.gms.common.api.b_2 {
    public ConfigClient(Context context, s3.a0_2 options) {
        super(context, s3.e_2.f, options, com.google.android.gms.common.api.b_2.a_2.c);
    }

    @Override
    protected final j3.e_2.a_2 d() {
        // Starts from the base class's builder and returns that same builder.
        j3.e_2.a_2 builder = super.d();
        if (j() != null) {
            String clientId = ((s3.a0_2) j()).m;
        }
        return builder;
    }
}
