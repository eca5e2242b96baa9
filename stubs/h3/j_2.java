// Stand-in for play-services-base RemoteCall (shrunk name j_2): runs a call on a client and
// completes the task source it is given.
package h3;

public interface j_2 {
    void accept(Object client, Object taskSource);
}
