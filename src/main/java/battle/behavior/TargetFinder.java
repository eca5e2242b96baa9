package battle.behavior;

import entity2.Entity;
import java.util.Iterator;
import com.badlogic.gdx.utils.Array;

/**
 * Links units to the nearest registered unit whose range ({@code def.armor}) reaches them.
 */
public class TargetFinder {

    /**
     * Filled during this frame and made active at the next swapBuffers, so links always use the
     * previous frame's units.
     */
    private final Array<Entity> pendingTargets = new Array<>();

    private final Array<Entity> activeTargets = new Array<>();

    /**
     * Replaces the active units with the pending ones and clears the pending list.
     */
    public void swapBuffers() {
        activeTargets.clear();
        activeTargets.addAll(pendingTargets);

        pendingTargets.clear();
    }

    /**
     * Units with a positive range register themselves for the next frame; other units
     * are linked to the nearest active unit whose range reaches them.
     */
    public void assignTarget(Entity unit) {

        // Units with a range link to themselves and are offered to other units from the next frame
        // on.
        if (unit.def.armor > 0.0f) {
            pendingTargets.add(unit);

            unit.owner = unit;
            return;
        }

        if (unit.body.isStatic()) {
            return;
        }

        if (unit.isBusy()) {
            return;
        }

        // Stays null when no active unit's range reaches this one.
        unit.owner = null;

        float lastDistance = Float.MAX_VALUE;

        for (Iterator<Entity> iterator = activeTargets.iterator(); iterator.hasNext();) {
            Entity target = iterator.next();

            if (!Entity.isTargetable(target)) {
                continue;
            }

            float distance = target.distanceTo(unit);

            if (distance > target.def.armor) {
                continue;
            }

            // On equal distance, the later unit in the list wins.
            if (distance > lastDistance) {
                continue;
            }

            unit.owner = target;

            lastDistance = distance;
        }
    }

}
