// Stand-in for firebase-installations InstallationTokenResult (a type only here).
package com.google.firebase.installations;

public abstract class InstallationTokenResult {
}
