/*
 * Framework callback that sends the stored request to the ServiceClient's service, wrapping the
 * completion source in a RequestCallback bound to the stored client.
 */
package gms.client;

public final class TaskAccepter implements h3.j_2 {

    public final ClientApiImpl client;
    public final ClientRequest request;

    public TaskAccepter(ClientApiImpl client, ClientRequest request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public final void accept(Object o, Object o1) {
        // The arguments have to be a ServiceClient and a j4.k_2, or the casts throw
        // ClassCastException.
        invoke((ServiceClient) o, (j4.k_2) o1);
    }

    public final void invoke(ServiceClient serviceClient, j4.k_2 taskCompletionSource) {
        ((ClientService) serviceClient.D()).sendRequest(new RequestCallback(this.client, taskCompletionSource), this.request);
    }
}
