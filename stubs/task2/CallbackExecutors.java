// Stand-in for play-services-tasks TaskExecutors' immediate executor.
package task2;

import java.util.concurrent.Executor;

final class CallbackExecutors {
    static final Executor defaultExecutor = Runnable::run;

    private CallbackExecutors() {
    }
}
