// Stand-in for the play-services-games-v2 runner of a request on a GoogleApi (internal).
package gms.client;

public interface TaskRunner {
    task2.Task run(TaskRequest request);
}
