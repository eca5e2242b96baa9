/*
 * Package-private SignInClientBuilder subclass whose constructor passes a null fallback callback
 * to super.
 */
package app.signin;

final class FallbackSignInClientBuilder extends SignInClientBuilder {
    FallbackSignInClientBuilder() {
        super(null);
    }
}
