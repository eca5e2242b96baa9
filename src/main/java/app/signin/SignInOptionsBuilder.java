/*
 * Fluent builder for ConnectionOptions. Each setter stores one value (flags, account, account name
 * or t3.u_2 options) and returns the builder for chaining. build() passes those values, the scope
 * list and a set of fixed arguments into a new ConnectionOptions. The constructor sets the
 * defaults: flags 4368, an empty scope list, no account or account name, and t3.u_2.d as the
 * options.
 */
package app.signin;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class SignInOptionsBuilder {

    int flags;
    final ArrayList scopes;
    t3.u_2 options;
    GoogleSignInAccount account;
    String accountName;

    static {
        new AtomicInteger(0);
    }

    public SignInOptionsBuilder setAccountName(String accountName) {
        this.accountName = accountName;
        return this;
    }

    SignInOptionsBuilder(BuilderAccess access) {
        flags = 4368;
        scopes = new ArrayList();
        account = null;
        accountName = null;
        options = t3.u_2.d;
    }

    public SignInOptionsBuilder setOptions(t3.u_2 options) {
        this.options = common.Checks.checkNotNull(options);
        return this;
    }

    public SignInOptionsBuilder setAccount(GoogleSignInAccount account) {
        this.account = account;
        return this;
    }

    public SignInOptionsBuilder setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public ConnectionOptions build() {
        GoogleSignInAccount account = this.account;
        ArrayList scopes = this.scopes;
        // The builder's own scope list is handed over, and nothing in this builder adds to it.
        return new ConnectionOptions(false, true, 17, false, flags, null, scopes, false, false, false, account, null, 0, 9, accountName, options, null);
    }
}
