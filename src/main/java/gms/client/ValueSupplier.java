/*
 * Untyped supplier contract; ConfigRunnable casts the value get() returns to a task.
 */
package gms.client;

public interface ValueSupplier {

    Object get();
}
