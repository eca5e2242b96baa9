// Stand-in for the shaded javax.inject Provider that the bundled internal/scoped copy of Dagger's
// DoubleCheck wraps.
package inject;

public interface ObjectProvider<T> {
    T get();
}
