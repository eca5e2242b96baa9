// Stand-in for play-services-tasks OnSuccessListener.
package task2;

public interface SuccessCallback<T> {
    void setResult(T result);
}
