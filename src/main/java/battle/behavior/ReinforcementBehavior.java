/*
 * Turns an existing unit into another definition when the world's flag four is set and a player is
 * near it. pickUnit keeps two shuffled queues of compatible definitions, split by whether
 * spawnTick matches mask 1024. It refills a queue only when it is empty and removes one entry per
 * call.
 */
package battle.behavior;

import game.data.Unit;
import app.dna.DnaRegistry;
import entity2.Entity;
import java.util.ArrayList;
import java.util.Collections;
import math.GameMath;
import game.players.PlayerSlot;
import game.server.Game;
import game.world.WorldState;
import game.util.TargetGroups;
import app.world.World2;

public class ReinforcementBehavior {

    private final ArrayList<Unit> standardUnits = new ArrayList();

    private final ArrayList<Unit> specialUnits = new ArrayList();

    private Unit pickUnit() {
        boolean hasElapsedCycle = false;

        if ( standardUnits.isEmpty()) {
            for ( Unit unit: DnaRegistry.findCompatible(2097152)) {
                if (TargetGroups.matchesMask(unit.spawnTick, 1024)) {
                    continue;
                }

                standardUnits.add(unit);
            }

            Collections.shuffle( standardUnits);

            hasElapsedCycle = true;
        }

        if ( specialUnits.isEmpty()) {
            for ( Unit unit: DnaRegistry.findCompatible(2097152)) {
                if (! TargetGroups.matchesMask(unit.spawnTick, 1024)) {
                    continue;
                }

                specialUnits.add(unit);
            }

            Collections.shuffle( specialUnits);
        }

        // When the standard queue was refilled on this call, a special unit is returned instead if
        // one is left. Otherwise units come from the standard queue, so specials appear about once
        // per full standard cycle. The result is null only when no standard definition exists.
        if (hasElapsedCycle && ! specialUnits.isEmpty()) {
            return specialUnits.remove(0);
        }

        return ! standardUnits.isEmpty() ? standardUnits.remove(0) : null;
    }

    /**
     * Turns the given unit into a randomly picked reinforcement when a player is near it.
     *
     * @param world the world context containing the world state
     * @param unit  the unit that may be turned into a reinforcement
     */
    public void tryReinforce(World2 world, Entity unit) {
        WorldState weather = world.worldState;

        if (!weather.hasFlagFour()) {
            return;
        }

        if (!unit.def.timers.isReady()) {
            return;
        }

        if (unit.isPinned()) {
            return;
        }

        // A coin flip drops about half of the otherwise eligible calls.
        if (GameMath.nextBoolean()) {
            return;
        }

        boolean nearPlayer = false;

        for (PlayerSlot slot: Game.entities.slots) {
            Entity player = slot.unit;

            // A player counts as near when isNear accepts half the player's own sight range; sight
            // 20 means a range of 10.
            if (player.isNear(unit, player.def.sightRange / 2.0f)) {
                nearPlayer = true;

                break;
            }
        }

        if (!nearPlayer) {
            return;
        }

        Unit spawnDef = pickUnit();

        if (spawnDef == null) {
            return;
        }

        // The existing entity is given the new definition; no new entity is spawned.
        unit.setDef( spawnDef);
        unit.sendAction((byte) 14, true);
    }
}
