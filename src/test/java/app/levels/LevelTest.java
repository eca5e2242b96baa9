/*
 * Checks that a story level records its completion once and keeps it. The test swaps Gdx.app for a
 * proxy that serves in-memory preferences and restores the real one after each test. A Level built
 * from an XML node is refreshed with world states. The completion callback is counted, and a
 * second Level built from the same node reads the stored result back.
 */
package app.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.XmlReader;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import game.world.WorldState;

/** A story level counts as completed once its world reports the completed state, and stays so. */
public class LevelTest {
    /**
     * This is captured when each test instance is created, so restore puts back whatever
     * application was active before installPreferences replaced it.
     */
    private final Application saved = Gdx.app;

    @After
    public void restore() {
        Gdx.app = saved;
    }

    /** Gdx.app with only in-memory preferences, which is all Level asks of it. */
    private static void installPreferences() {
        Map<String, Preferences> all = new HashMap<>();
        // Every call on this Application is treated as getPreferences: its first argument is the
        // name, and each name keeps one map for as long as the proxy lives.
        Gdx.app = (Application) Proxy.newProxyInstance(LevelTest.class.getClassLoader(), new Class<?>[] {Application.class},
                (app, method, args) -> all.computeIfAbsent((String) args[0], name -> {
                    Map<String, Object> values = new HashMap<>();
                    return (Preferences) Proxy.newProxyInstance(LevelTest.class.getClassLoader(), new Class<?>[] {Preferences.class},
                            (prefs, m, a) -> {
                                String n = m.getName();
                                // The put methods return the Preferences itself so that calls can
                                // be chained.
                                if (n.startsWith("put")) { values.put((String) a[0], a[1]); return prefs; }
                                if (n.equals("contains")) return values.containsKey(a[0]);
                                // Getters called with a default return the stored value or that
                                // default; any other call answers null.
                                if (n.startsWith("get") && a != null && a.length == 2) return values.getOrDefault(a[0], a[1]);
                                return null;
                            });
                }));
    }

    @Test
    public void completedWorldStateCompletesTheLevelOnce() {
        installPreferences();
        XmlReader.Element node = new XmlReader().parse("<level id=\"Coast\" mode=\"Story\" x=\"1\" y=\"2\"/>");
        // A one-element array lets the lambda increment the count.
        int[] completions = {0};
        Level level = new Level(node, completed -> completions[0]++);
        assertFalse(level.isCompleted());

        WorldState running = new WorldState();
        level.refresh(running);
        assertFalse(level.isCompleted());
        assertEquals(0, completions[0]);

        WorldState won = new WorldState();
        won.weather = 4; // StateFlags COMPLETED
        level.refresh(won);
        // The second refresh with the same state must not call back again, which keeps the count
        // at 1.
        level.refresh(won);
        assertTrue(level.isCompleted());
        assertTrue(level.isUnlocked());
        assertEquals(1, completions[0]);
        // The new Level reads its completion from the same in-memory preferences and does not call
        // back.
        assertTrue(new Level(node, completed -> completions[0]++).isCompleted());
    }
}
