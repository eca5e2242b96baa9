// Stand-in for the shaded Guava directExecutor inside play-services-games-v2.
package gms.client;

import java.util.concurrent.Executor;

enum DirectExecutor implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
