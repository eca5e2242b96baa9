// Stand-in for play-services-base internal OnConnectionFailedListener (shrunk name i_2).
package h3;

public interface i_2 {
}
