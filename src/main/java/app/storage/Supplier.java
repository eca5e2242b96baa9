/*
 * Returns an object on demand; ObjectPool and Serializer both implement it.
 */
package app.storage;

public interface Supplier<T> {

    T get();

}
