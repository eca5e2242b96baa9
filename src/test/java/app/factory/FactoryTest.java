/*
 * Checks that SimpleFactory.create returns the same object each time while b() called on it twice
 * returns two different objects. A ContextualFactory must hand out a new object from each b() call
 * whose dependency is the supplier's value at that call.
 */
package app.factory;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class FactoryTest {

    @Test
    public void factoriesBuildAFreshProductFromCurrentValues() {
        assertSame(SimpleFactory.create(), SimpleFactory.create());
        assertNotSame(SimpleFactory.create().b(), SimpleFactory.create().b());

        r2.a_2[] dependency = {new r2.a_2()};
        ContextualFactory factory = ContextualFactory.create(() -> null, () -> dependency[0]);
        ContextualProduct first = factory.b();
        // Replacing the array slot changes what the supplier lambda returns from then on.
        dependency[0] = new r2.a_2();
        ContextualProduct second = factory.b();
        assertNotSame(first, second);
        assertSame(dependency[0], second.dependency);
    }
}
