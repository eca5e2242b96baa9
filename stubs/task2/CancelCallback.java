// Stand-in for play-services-tasks OnCanceledListener.
package task2;

public interface CancelCallback {
    void onCancel();
}
