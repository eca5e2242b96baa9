// Stand-in for the play-services-games-v2 request run on a GoogleApi (internal).
package gms.client;

public interface TaskRequest {
    task2.Task execute(com.google.android.gms.common.api.b_2 client);
}
