/*
 * Exposes the shared DirectExecutor instance through a static accessor.
 */
package gms.client;

import java.util.concurrent.Executor;

public final class ExecutorHolder {

    public static Executor directExecutor(){
        return DirectExecutor.INSTANCE;
    }

}
