// Stand-in for play-services-tasks RuntimeExecutionException: wraps the exception of a failed
// task when its result is read.
package com.google.android.gms.tasks;

public final class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
