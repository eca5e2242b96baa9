/*
 * Single-method receiver; SavableList.load calls accept once for each item read.
 */
package app.storage;

public interface Callback<T> {

    void accept(T object);

}
