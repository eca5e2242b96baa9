package app.game2;

import app.game.GameController;
import game.entity.GameObject;
import java.util.List;

/**
 * Finds the world's objects within a radius of a point (NearbyItemsPanel's quick-select scan).
 */
public class NearbySearch {

    public interface Filter {
        boolean accept(GameObject object);
    }

    /**
     * Clears out, then adds every object of the current world lying on the ground within radius
     * of (x, y) that the filter accepts: neither the player's own unit nor anything held in a
     * container. Without a world the list stays empty.
     */
    public void collect(float x, float y, float radius, Filter filter, List<GameObject> out) {
        out.clear();
        GameScene world = GameController.world;
        if (world == null) {
            return;
        }
        for (GameObject object : world.units.entries()) {
            if (object != null && object != GameController.spawnUnit && !object.pickState.hasParent()
                    && object.isWithin(x, y, radius) && filter.accept(object)) {
                out.add(object);
            }
        }
    }
}
