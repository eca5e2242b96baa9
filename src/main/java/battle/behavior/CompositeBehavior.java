/*
 * Groups a wave spawner, a terrain spawner and a high-score table behind the Behavior hooks.
 * prepare passes the frame time to both spawners' tick, onUnitAdded hands each unit to both
 * spawners, update lets the terrain spawner try a spawn before the wave spawner updates, and
 * sortUnits rebuilds the score table.
 */
package battle.behavior;

import entity2.Entity;
import com.badlogic.gdx.utils.Array;
import app.world.World2;

public class CompositeBehavior implements Behavior {

    private final WaveSpawner movement = new WaveSpawner();

    private final TerrainSpawner terrainSpawner = new TerrainSpawner();

    private final HighScoresManager highScores = new HighScoresManager();

    @Override
    public void update(World2 world, float dt) {
        terrainSpawner.spawnIfReady( world);
        movement.update(world);
    }

    @Override
    public void onUnitAdded(World2 world, Entity unit) {

        // For a busy unit, points are overwritten with minutesAlive before the units are ranked by
        // points.
        if (unit.isBusy()) {
            unit.scores.points = unit.scores.minutesAlive;
        }

        movement.trackUnit(unit);

        terrainSpawner.registerUnit(unit);
    }

    @Override
    public void prepare(World2 world, float dt) {
        movement.tick(dt);

        terrainSpawner.tick(dt);
    }

    @Override
    public void sortUnits(Array<Entity> units) {
        highScores.updateHighScores(units);
    }

}
