// Stand-in for the shaded javax.inject Provider that the bundled internal/memo copy of Dagger's
// DoubleCheck wraps.
package internal.memo;

public interface ValueProvider<T> {
    T get();
}
