// Stand-in for play-services-auth GoogleSignInAccount (a type only here).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
