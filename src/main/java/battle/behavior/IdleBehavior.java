/*
 * Leaves every hook empty except prepare, which resets weather to 0 each frame, since no unit
 * stance is ORed in here.
 */
package battle.behavior;

import entity2.Entity;
import com.badlogic.gdx.utils.Array;
import app.world.World2;

public class IdleBehavior implements Behavior {

    @Override
    public void update(World2 world, float dt) {

    }

    @Override
    public void onUnitAdded(World2 world, Entity unit) {
    }

    @Override
    public void prepare(World2 world, float dt) {
        world.worldState.weather = 0;
    }

    @Override
    public void sortUnits(Array<Entity> units) {

    }

}
