// Stand-in for play-services-games-v2 Games.GamesOptions (not served). Only the connecting-popup
// settings are read: shown (the second argument) and its gravity (the third).
package app.signin;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.ArrayList;

public final class ConnectionOptions {
    public final DisplaySettings displaySettings;
    final int sdkVariant;
    final ArrayList scopes;
    final GoogleSignInAccount account;
    final String accountName;
    final t3.u_2 options;

    ConnectionOptions(boolean headless, boolean showPopup, int popupGravity, boolean retrying,
            int sdkVariant, String forceResolveAccountKey, ArrayList scopes, boolean plus,
            boolean unauthenticated, boolean skipWelcome, GoogleSignInAccount account,
            String realClientPackage, int apiFlags, int apiVersion, String accountName,
            t3.u_2 options, String extra) {
        // Only these settings are kept; the other arguments are dropped, whereas the library's
        // options keep each of them.
        this.displaySettings = new DisplaySettings(showPopup, popupGravity);
        this.sdkVariant = sdkVariant;
        this.scopes = scopes;
        this.account = account;
        this.accountName = accountName;
        this.options = options;
    }

    public static final class DisplaySettings {
        private final boolean enabled;
        private final int gravity;

        DisplaySettings(boolean enabled, int gravity) {
            this.enabled = enabled;
            this.gravity = gravity;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}
