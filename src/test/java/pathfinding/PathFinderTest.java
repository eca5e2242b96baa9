/*
 * Exercises server path search and path following on an 8x8 map with a sea column. island builds
 * the map, walkerAt places an entity with DNA id 10, findPath fills the walker's path, and follow
 * steps that path until no steps remain. The tests cover a plain route, a water destination that
 * ends on adjacent land, a target reached round the sea's open end at y = 7, and one long step
 * that stops exactly on the end.
 */
package pathfinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.dna.DnaRegistry;
import entity.Entity;
import game.world.TileMap;
import org.junit.BeforeClass;
import org.junit.Test;

/** Server path search and path following over the bundled tile units (Grass 3, Sea 1). */
public class PathFinderTest {

    /**
     * An entity with empty lifecycle hooks, used only to carry DNA, position and path state.
     */
    static class Walker extends Entity {
        @Override
        protected void onTick() {}

        @Override
        protected void onRemove() {}

        @Override
        protected void onInit() {}
    }

    @BeforeClass
    public static void loadUnits() {
        // Loaded once for the class; walkerAt looks up DNA id 10 in this registry.
        DnaRegistry.load("data/config/");
    }

    /** 8x8 grass with a line of sea at x = 4 from y = 0 to 6. */
    static PathFinder island() {
        TileMap map = new TileMap();
        map.size = 8;
        map.tiles = new byte[8][8];
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                // Per the class comment, 1 is sea and 3 is grass. Row 7 stays grass, so column 4
                // can be crossed only at y = 7.
                map.tiles[y][x] = (byte) (x == 4 && y < 7 ? 1 : 3);
            }
        }
        return new PathFinder(map);
    }

    static Walker walkerAt(float x, float y) {
        Walker w = new Walker();
        w.dnaState.dna = DnaRegistry.getById(10);
        w.positionState.x = x;
        w.positionState.y = y;
        return w;
    }

    static void follow(Walker w) {
        // Capped at 500 steps, so a path that never empties fails the assertions instead of
        // hanging.
        for (int i = 0; i < 500 && w.path.stepCount > 0; i++) {
            w.path.step(2f, 0.1f, w.positionState);
        }
    }

    @Test
    public void aFoundPathIsWalkedToItsEnd() {
        PathFinder grid = island();
        Walker w = walkerAt(1, 1);
        assertTrue(grid.findPath(w, 1, 1, 3, 6, 25, true));
        follow(w);
        assertEquals(3f, w.positionState.x, 0.25f);
        assertEquals(6f, w.positionState.y, 0.25f);
    }

    @Test
    public void aDestinationOnWaterEndsOnTheShoreBesideIt() {
        PathFinder grid = island();
        Walker w = walkerAt(1, 3);
        assertFalse("sea is not passable", grid.canPass(w.dnaState.dna, 4, 3));
        grid.findPath(w, 1, 3, 4, 3, 25, true);
        follow(w);
        int x = Math.round(w.positionState.x);
        int y = Math.round(w.positionState.y);
        // The rounded position must be one of the eight tiles around (4, 3), and passable.
        assertTrue("beside the water tile", Math.abs(x - 4) <= 1 && Math.abs(y - 3) <= 1);
        assertTrue("on land", grid.canPass(w.dnaState.dna, x, y));
    }

    @Test
    public void aDestinationAcrossTheWaterIsReachedRoundItsEnd() {
        PathFinder grid = island();
        Walker w = walkerAt(1, 1);
        // The straight line from (1,1) to (5,1) crosses sea. The walk therefore has to run down to
        // row 7, the only grass in column 4, and back up.
        assertTrue(grid.findPath(w, 1, 1, 5, 1, 25, true));
        follow(w);
        assertEquals(5f, w.positionState.x, 0.25f);
        assertEquals(1f, w.positionState.y, 0.25f);
    }

    @Test
    public void aFrameLongerThanThePathStopsTheWalkerOnItsEnd() {
        PathFinder grid = island();
        Walker w = walkerAt(1, 1);
        assertTrue(grid.findPath(w, 1, 1, 3, 6, 25, true));
        // A single step with 5f as the second argument, against 0.1f in follow, is expected to
        // stop on the final tile within 0.01 rather than go past it.
        w.path.step(2f, 5f, w.positionState);
        assertEquals(3f, w.positionState.x, 0.01f);
        assertEquals(6f, w.positionState.y, 0.01f);
    }
}
