// Stand-in for play-services-base internal ConnectionCallbacks (shrunk name d_2).
package h3;

public interface d_2 {
}
