/*
 * Two-argument callback that takes a value and a context, both typed as Object.
 */
package app.serial;

public interface PairConsumer<T> {
    void accept(Object value, Object context);
}
