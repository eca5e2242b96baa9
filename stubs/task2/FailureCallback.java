// Stand-in for play-services-tasks OnFailureListener.
package task2;

public interface FailureCallback {
    void setException(Exception exception);
}
