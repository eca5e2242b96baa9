/*
 * Keeps world-state flags in step with the units reported each frame. onUnitAdded sets flag value
 * 1 for pinned units and ORs each unit's stance into weather. prepare sets or clears value 1 from
 * the wave's readiness and value 4 from weather, then resets weather to 0.
 */
package battle.behavior;

import entity2.Entity;
import com.badlogic.gdx.utils.Array;
import app.wave.Casting;
import app.world.World2;

public class DefaultBehavior implements Behavior {

    @Override
    public void update(World2 world, float dt) {

    }

    @Override
    public void onUnitAdded(World2 world, Entity unit) {
        if (unit.isPinned()) {
            world.worldState.flags |= 1;
        }

        world.worldState.weather |= unit.def.stance;
    }

    @Override
    public void prepare(World2 world, float dt) {
        Casting wave = world.wave;

        if (wave != null && wave.isReady()) {
            world.worldState.flags |= 1;
        } else {
            world.worldState.flags &= ~1;
        }

        // Weather holds the OR of the stances gathered since the last reset, so it equals 2 only
        // when those stances set bit 2 and no other; stances 2 and 2 give 2, but 2 and 1 give 3.
        if (world.worldState.weather == 2) {
            world.worldState.flags |= 4;
        } else {
            world.worldState.flags &= ~4;
        }

        world.worldState.weather = 0;
    }

    @Override
    public void sortUnits(Array<Entity> units) {

    }

}
