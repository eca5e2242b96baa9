package battle.behavior;

import game.data.Motion;
import game.data.Unit;
import app.dna.DnaRegistry;
import entity2.Entity;
import math.GameMath;
import game.players.PlayerRegistry;
import game.players.PlayerSlot;
import app.world.World2;

/**
 * Manages the activation and casting of unit abilities.
 * Decides when a ready ability spawns a new unit next to its owner.
 */
public class AbilityBehavior {


    /**
     * Marks a unit's ability as ready for use.
     *
     * @param unit the entity whose ability is marked ready
     */
    public void markReady(Entity unit) {
        // Cleared after a successful cast, so each call allows at most one cast.
        unit.active3 = true;
    }

    /**
     * Attempts to cast the ability of a given unit. The ability must be ready, the tick
     * must match its interval, the current hour must be in its range, a random roll
     * must pass, its unit must be allowed and a player must be within range. On success
     * a new entity is spawned next to the unit.
     *
     * @param registry the registry holding the player slots
     * @param world    the world context in which the ability is being cast
     * @param unit     the entity attempting to cast the ability
     */
    public void tryCast(PlayerRegistry registry, World2 world, Entity unit) {
        Motion ability = unit.def.motion;

        if (ability == null) {
            return;
        }

        if (!unit.active3) {
            return;
        }

        // Casts are tried only on ticks that are a multiple of duration.
        if ((unit.ticks % ability.duration) != 0) {
            return;
        }

        if (!ability.angleRange.contains(world.worldState.getHours())) {
            return;
        }

        // Random chance.
        if (GameMath.nextInt(100) > ability.accel) {
            // A roll above accel aborts, so a larger accel casts more often.
            return;
        }

        Unit dna = DnaRegistry.getById(ability.phase);

        if (!world.settings.isAllowed(dna)) {
            return;
        }

        // Only when a player is within range.
        boolean leader = false;

        for (PlayerSlot slot: registry.slots) {
            Entity player = slot.unit;

            if (!player.isWithin(unit.getPosX(), unit.getPosY(), ability.turnRate)) {
                continue;
            }

            leader = true;

            break;
        }

        if (!leader) {
            return;
        }

        // y takes the X position and x the Y position. spawnEntity receives them in that order, so
        // the spawn lands at the unit's own X and Y.
        float y = unit.getPosX();
        float x = unit.getPosY();

        // Units with regen 100 spawn one step off diagonally in a random direction.
        if (unit.def.regen == 100) {
            y += GameMath.nextBoolean() ? 1 : -1;
            x += GameMath.nextBoolean() ? 1 : -1;
        }

        Entity entity = world.spawnEntity(dna, y, x);
        entity.sendAction((byte) 17, true);

        // The ready flag is used up only when a spawn happened.
        unit.active3 = false;
    }
}
