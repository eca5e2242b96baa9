// Stand-in for firebase-components EventHandler.
package events;

public interface EventHandler<T> {
    void handle(Event<? extends T> event);
}
