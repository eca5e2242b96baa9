// Stand-in for play-services-tasks Continuation (also named task2.Continuation by the bundled
// copies; those callers are pointed here).
package task2;

public interface TaskContinuation<T, R> {
    R apply(Task<T> task) throws Exception;
}
