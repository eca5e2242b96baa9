// Stand-in for the play-services-games-v2 callback that completes a request's task (internal).
package gms.client;

final class RequestCallback {
    final ClientApiImpl client;
    final j4.k_2 taskSource;

    RequestCallback(ClientApiImpl client, j4.k_2 taskSource) {
        this.client = client;
        this.taskSource = taskSource;
    }
}
