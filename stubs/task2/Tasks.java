// Stand-in for play-services-tasks Tasks (e = forResult).
package task2;

public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> e(T result) {
        CompletableTask<T> task = new CompletableTask<>();
        task.succeed(result);
        return task;
    }
}
