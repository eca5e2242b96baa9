/*
 * Builds the sign-in API client for the Google API client framework. buildClient uses the caller's
 * ConnectionOptions, or a default set from SignInOptionsBuilder when none was given, and
 * constructs a t3.c_2 with the context, looper, settings and callbacks. When the options' display
 * settings are enabled, the client also gets a value from t3.p_2 derived from the Application
 * context.
 */
package app.signin;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class SignInClientBuilder extends Api.AbstractClientBuilder {

    SignInClientBuilder(SignInClientFallbackBuilder callback) {}

    @Override
    public final Api.Client buildClient(Context context, Looper looper, j3.e_2 clientSettings, Object options, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        ConnectionOptions options1;
        ConnectionOptions options2 = (ConnectionOptions) options;
        // A null options object means no options were supplied, so defaults come from a fresh
        // SignInOptionsBuilder.
        if (options2 == null) {
            options1 = new SignInOptionsBuilder(null).build();
        } else {
            options1 = options2;
        }

        t3.c_2 client = new t3.c_2(context, looper, clientSettings, options1, callbacks, connectionFailedListener, t3.j_2.a());

        // The application context is cast to Application, so this branch needs it to be an
        // Application instance, or the cast throws ClassCastException.
        if (options1.displaySettings.isEnabled()) {
            int i = t3.p_2.h;
            client.n0(t3.p_2.b((Application) context.getApplicationContext()));
        }

        return client;
    }
}
