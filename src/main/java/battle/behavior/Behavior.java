package battle.behavior;

import entity2.Entity;
import com.badlogic.gdx.utils.Array;
import app.world.World2;

/**
 * Per-frame hooks through which a {@link World2} runs a behavior.
 */
public interface Behavior {

    /**
     * Runs the behavior's frame logic.
     *
     * @param world the world being updated
     * @param dt    frame delta time
     */
    void update(World2 world, float dt);

    /**
     * Called for each unit handed to the behavior.
     *
     * @param world the world the unit belongs to
     * @param unit  the unit
     */
    void onUnitAdded(World2 world, Entity unit);

    /**
     * Prepares the behavior for a new frame.
     *
     * @param world the world being updated
     * @param dt    frame delta time
     */
    void prepare(World2 world, float dt);

    /**
     * Receives the world's units; implementations may reorder them.
     *
     * @param units the units
     */
    void sortUnits(Array<Entity> units);

}
