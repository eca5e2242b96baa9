/*
 * Runs the owning slot's cancel callback while holding the slot's lock, doing nothing if
 * clearListener has already emptied the slot.
 */
package task2;

final class CompletionNotifier implements Runnable {
    final ListenerSlot owner;

    CompletionNotifier(ListenerSlot owner) {
        this.owner = owner;
    }

    public final void run() {
        synchronized (ListenerSlot.getLock(this.owner)) {
            if (ListenerSlot.getListener(this.owner) != null)
                ListenerSlot.getListener(this.owner).onCancel();
        }
    }
}
