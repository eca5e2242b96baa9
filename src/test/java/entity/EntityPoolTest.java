/*
 * Checks EntityPool, which hands out entity ids, stores entities by id and removes them. A small
 * Thing subclass counts its removal callbacks, and Pool supplies Things to create. The tests cover
 * id allocation around a loaded entity, removal, nested iteration and the range check on
 * positions.
 */
package entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The id pool the server world keeps its entities in (entity2.EntityManager extends it). */
public class EntityPoolTest {

    static class Thing extends Entity {
        int removed;

        Thing(int id) {
            super(id);
        }

        @Override
        protected void onTick() {}

        @Override
        protected void onRemove() {
            removed++;
        }

        @Override
        protected void onInit() {}
    }

    static class Pool extends EntityPool<Thing> {
        @Override
        protected Thing newEntity(int id) {
            return new Thing(id);
        }
    }

    @Test
    public void idsStayUniqueAcrossCreateAddAndRemove() {
        Pool pool = new Pool();
        // The first created id is 1. After an entity with id 40 is added, create continues from
        // 41, so the loaded id is not issued again.
        assertEquals(1, pool.create().id);
        Thing loaded = new Thing(40);
        pool.add(loaded);
        assertEquals("ids continue after a loaded entity", 41, pool.create().id);
        // The position state carries the same id as the entity.
        assertEquals(loaded.id, loaded.positionState.id);

        assertSame(loaded, pool.remove(40));
        assertEquals(1, loaded.removed);
        assertFalse(loaded.active);
        assertNull(pool.get(40));
        assertNull("an unknown id removes nothing", pool.remove(40));
        // The repeated remove did not run onRemove a second time.
        assertEquals(1, loaded.removed);
        // The entities with ids 1 and 41 remain.
        assertEquals(2, pool.size());
    }

    @Test
    public void entriesCanBeWalkedInsideAWalk() {
        Pool pool = new Pool();
        for (int i = 0; i < 3; i++) pool.create();
        int pairs = 0;
        for (Thing a : pool.entries()) {
            for (Thing b : pool.entries()) {
                for (Thing c : pool.entries()) {
                    pairs++;
                }
            }
        }
        // Three entries walked three deep give 3 × 3 × 3 = 27, so each entries() call iterates
        // independently of any walk already in progress.
        assertEquals(27, pairs);
    }

    @Test
    public void withinUsesTheLargerAxisBelowRadiusTwo() {
        Thing t = new Thing(1);
        t.positionState.x = 5;
        t.positionState.y = 5;
        assertTrue("diagonal neighbour", t.isWithin(6, 6, 1));
        assertFalse(t.isWithin(7, 5, 1));
        assertTrue(t.isWithin(8, 5, 3));
        // At radius 1 the diagonal (1,1) counts but (2,0) does not. At radius 3, (3,0) is inside
        // but (3,2) is not, although its larger axis is 3. So from radius two upward the larger
        // axis alone does not decide: 3² + 2² = 13 exceeds 3² = 9.
        assertFalse(t.isWithin(8, 7, 3));
    }
}
