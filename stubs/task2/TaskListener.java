// Stand-in for the play-services-tasks internal listener entry that a Task runs when it completes.
package task2;

interface TaskListener {
    void onComplete(Task task);

    void clearListener();
}
