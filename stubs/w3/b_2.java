// Stand-in for play-services-basement DefaultClock (shrunk name b_2; a = getInstance).
package w3;

public final class b_2 {
    private static final b_2 INSTANCE = new b_2();

    private b_2() {
    }

    public static b_2 a() {
        return INSTANCE;
    }
}
