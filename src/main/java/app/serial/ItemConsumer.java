/*
 * Callback that takes a value and a context, both typed as Object.
 */
package app.serial;

public interface ItemConsumer<T> {
    void handle(Object value, Object context);
}
