// Stand-in for the play-services-games-v2 request a client sends (internal, not served).
package gms.client;

public class ClientRequest {
}
