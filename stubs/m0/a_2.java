// Stand-in for androidx.work ConstraintListener (shrunk name a_2; a = onConstraintChanged).
package m0;

public interface a_2<T> {
    void a(T newValue);
}
