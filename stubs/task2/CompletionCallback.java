// Stand-in for play-services-tasks OnCompleteListener (also named j4.e_2 by the bundled copies;
// those callers are pointed here).
package task2;

public interface CompletionCallback {
    void onDone(Task task);
}
