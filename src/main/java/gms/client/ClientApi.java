/*
 * Single entry point that turns a ClientRequest and a deferral flag into an asynchronous task.
 */
package gms.client;

public interface ClientApi {
    task2.Task connect(ClientRequest request, boolean deferralFlag);
}
