package app.firebase.tokens;

import com.google.firebase.installations.InstallationTokenResult;

import task2.j_2;

/**
 * Source of the installation id and its auth token.
 */
public interface InstallationsSource {

    j_2<String> getId();
    /**
     * When forceRefresh is true, a new token is requested.
     */
    j_2<InstallationTokenResult> getToken(boolean forceRefresh);
}
