// Stand-in for play-services-games-v2 AuthenticationResult (shrunk name b_2): b = authenticated,
// c = not authenticated.
package s3;

public final class b_2 {
    public static final b_2 b = new b_2(true);
    public static final b_2 c = new b_2(false);

    private final boolean authenticated;

    private b_2(boolean authenticated) {
        this.authenticated = authenticated;
    }
}
