// Stand-in for the play-services-games-v2 remote service interface (internal, not served).
package gms.client;

interface ClientService {
    void sendRequest(RequestCallback callback, ClientRequest request);
}
