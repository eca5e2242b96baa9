/*
 * Checks two version components: one joins a set of dependencies into a space-separated string of
 * name/version pairs, and a factory reads a library's version from the Context it looks up when it
 * creates the component.
 */
package components;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;

import inject.ComponentLookup;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;

public class ComponentsTest {

    @Test
    public void theUserAgentJoinsNameSlashVersion() {
        // LinkedHashSet keeps insertion order, so the joined string comes out as a/1 followed by
        // b/2.
        Set<Dependency> set = new LinkedHashSet<>(Arrays.asList(Dependency.create("a", "1"), Dependency.create("b", "2")));
        assertEquals("a/1 b/2", new VersionInfoComponent(set, DependencyProvider.getInstance()).getVersionString());
        assertEquals("", new VersionInfoComponent(new LinkedHashSet<>(), DependencyProvider.getInstance()).getVersionString());
    }

    @Test
    public void aContextVersionIsReadWhenTheComponentIsMade() {
        Context context = new ContextWrapper(null);
        ComponentLookup lookup = new ComponentLookup() {
            @Override
            public <T> T get(Class<T> type) {
                return type.cast(context);
            }

            @Override
            public <T> Set<T> getSet(Class<T> type) {
                // Throwing here shows that creating the component calls only get, never getSet.
                throw new UnsupportedOperationException();
            }
        };
        // The extractor returns 9 only for the exact context that the lookup hands out, so the
        // result proves the Context came from the lookup.
        Object made = LibraryVersionComponent.fromContext("lib", c -> c == context ? "9" : "?").create(lookup);
        assertEquals(Dependency.create("lib", "9"), made);
    }
}
