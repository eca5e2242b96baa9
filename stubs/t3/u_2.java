// Stand-in for play-services-games-v2 sign-in options (shrunk name u_2; d = the defaults).
package t3;

public final class u_2 {
    public static final u_2 d = new u_2();
}
