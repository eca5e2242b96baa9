/*
 * Defines how callers fetch an installation id and an installation token as asynchronous tasks,
 * with the option to force a token refresh.
 */
package app.firebase.tokens;

import com.google.firebase.installations.InstallationTokenResult;

import task2.Task;

public interface InstallationsSource {

    Task<String> getId();
    Task<InstallationTokenResult> getToken(boolean forceRefresh);
}
