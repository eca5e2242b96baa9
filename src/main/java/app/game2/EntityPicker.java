package app.game2;

import app.game.GameController;
import game.entity.GameObject;

/**
 * Finds the object of the current world at a map point (InputHandler). Repeated picks at the
 * same spot go round the objects stacked there, nearest first; clear starts again from the
 * nearest.
 */
public class EntityPicker {

    public interface Filter {
        boolean accept(GameObject entity);
    }

    private GameObject last;

    /** The nearest accepted object within radius of (x, y), or null; after the last pick, the next one. */
    public GameObject pick(float x, float y, float radius, Filter filter) {
        GameScene world = GameController.world;
        if (world == null) {
            return null;
        }
        GameObject nearest = null;
        GameObject afterLast = null;
        float nearestDistance = Float.MAX_VALUE;
        float afterLastDistance = Float.MAX_VALUE;
        float lastDistance = last == null ? -1f : last.position.dst2(x, y);
        boolean passedLast = false;
        for (GameObject object : world.units.entries()) {
            passedLast |= object == last;
            if (object == null || !object.active || !filter.accept(object)) {
                continue;
            }
            float distance = object.position.dst2(x, y);
            if (distance > radius * radius) {
                continue;
            }
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = object;
            }
            if (object != last && (distance > lastDistance || distance == lastDistance && passedLast)
                    && distance < afterLastDistance) {
                afterLastDistance = distance;
                afterLast = object;
            }
        }
        last = afterLast != null && last != null ? afterLast : nearest;
        return last;
    }

    /** Whether any valid object lies within 1 of (x, y). */
    public boolean hasEntityAt(float x, float y) {
        GameScene world = GameController.world;
        if (world == null) {
            return false;
        }
        for (GameObject object : world.units.entries()) {
            if (GameObject.isValid(object) && object.active && object.position.dst2(x, y) <= 1f) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        last = null;
    }
}
