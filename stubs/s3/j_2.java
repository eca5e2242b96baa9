// Stand-in for the play-services-games-v2 value that o_2.a completes with (shrunk name j_2).
package s3;

public final class j_2 {
}
