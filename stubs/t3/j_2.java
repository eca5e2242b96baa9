// Stand-in for a play-services-games-v2 client configuration value (shrunk name j_2; a = get).
package t3;

public final class j_2 {
    private static final j_2 INSTANCE = new j_2();

    private j_2() {
    }

    public static j_2 a() {
        return INSTANCE;
    }
}
