/*
 * Calls onDone with the task on the owner's listener while holding the owner's lock, and does
 * nothing once that listener is null.
 */
package task2;

final class ResultDispatcher implements Runnable {

    final CompleteListenerSlot owner;
    final Task task;

    ResultDispatcher(CompleteListenerSlot owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    public final void run() {
        synchronized (CompleteListenerSlot.getLock(this.owner)) {
            if (CompleteListenerSlot.getListener(this.owner) != null)
                CompleteListenerSlot.getListener(this.owner).onDone(this.task);
        }
    }
}
