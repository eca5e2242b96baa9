// Stand-in for firebase-components Subscriber.
package events;

import java.util.concurrent.Executor;

/**
 * The library's Subscriber also has unsubscribe and a subscribe without executor.
 */
public interface EventSubscriber {
    <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler);
}
