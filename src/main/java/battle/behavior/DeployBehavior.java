/*
 * Spawns a set of units around an existing unit once that unit's life counter has run down. deploy
 * checks the unit's state, stats and level, then reads stats.blocked as quantity and id pairs,
 * keeping those allowed by level and population room. It then calls spawnUnit for each entry,
 * which sizes the new unit by a difficulty factor and may queue a command against a nearby target.
 * getInstance creates one shared instance on first use.
 */
package battle.behavior;

import game.data.StatBlock;
import game.data.TriggerData;
import game.data.Unit;
import app.dna.DnaRegistry;
import entity2.Entity;
import java.util.ArrayList;
import java.util.List;
import logging.Logger;
import math.GameMath;
import game.server.Game;
import app.world.World2;

public class DeployBehavior {

    private static DeployBehavior instance;

    /**
     * Returns true as soon as any listed id has a live count above zero. An empty array yields
     * false, so deploy calls this only when the array is non-empty.
     */
    private boolean hasAvailableUnit(World2 world, short[] DNAs) {
        for (short d : DNAs) {
            if (world.entities.counter.countOf(d) > 0) {
                return true;
            }
        }

        return false;
    }

    public static DeployBehavior getInstance() {
        if (instance == null) {
            instance = new DeployBehavior();
        }

        return instance;
    }

    private void spawnUnit(Unit dna, float x, float y, float diff) {
        // Size is the definition's value with ±10% noise, scaled by diff; width 20, diff 0.5 and a
        // roll of 1.0 give 10.
        int width = GameMath.round(GameMath.randomRange(0.9f, 1.1f) * dna.width * diff);
        int height = GameMath.round(GameMath.randomRange(0.9f, 1.1f) * dna.height * diff);

        Entity unit = Game.world.entities.create(
                dna,
                x + GameMath.randomInRange(-1, 1),
                y + GameMath.randomInRange(-1, 1),
                0,
                width,
                height
        );
        // scaleY is at least 1 and grows as diff drops below 1; diff 0.5 gives 2.
        unit.scaleY = Math.max(1.0f / diff, 1.0f);
        unit.life.flags |= 0x40;

        TriggerData trigger = dna.trigger;

        if (trigger != null) {
            Unit dnaStrike = DnaRegistry.getById(
                    trigger.triggerIds[GameMath.nextInt(trigger.triggerIds.length - 1)]
            );
            Entity target = Game.world.entities.findTarget(
                    dnaStrike,
                    unit.getPosX(),
                    unit.getPosY()
            );

            unit.queueCommand(target, (byte) -4);
        }
    }

    /**
     * Spawns the units listed in the unit's stats around it once its cooldown has run out.
     */
    public void deploy(World2 world, Entity unit) {
        if (!unit.active) {
            return;
        }

        Unit def = unit.def;

        if (def == null) {
            return;
        }

        if (def.stats == null) {
            return;
        }

        // The counter is a cooldown. Each call with a positive counter decrements it and returns,
        // and a finished deployment resets it to stats.rank.
        if (unit.life.counter > 0) {
            unit.life.counter += -1;

            return;
        }

        if (def.wrapRange != null && !unit.needsUpdate) {
            return;
        }

        int level = world.worldState.getDayCount();
        StatBlock stats = def.stats;

        if (stats.allowed.length > 0 && !hasAvailableUnit(world, stats.allowed)) {
            return;
        }

        if (level < stats.minLevel) {
            return;
        }

        // diff is (weight + dayCount / maxLevel) * gameSpeed, capped by renderSpeed and by 1. With
        // weight 0.2, day 3, maxLevel 10, gameSpeed 1 and renderSpeed 2 this gives min(0.5, 1.0) =
        // 0.5.
        float diff = Math.min(
                ((stats.weight + (world.worldState.getDayCount() / (float) stats.maxLevel))
                        * Game.gameSpeed),
                Math.min(Game.renderSpeed, 1.0f)
        );

        List<Unit> spawns = new ArrayList<>();
        int i = 0;

        // The length - 1 bound keeps index i + 1 inside the array, so a trailing unpaired entry is
        // ignored.
        while (i < stats.blocked.length - 1) {
            short qty = stats.blocked[i];
            Unit spawn = DnaRegistry.getById(stats.blocked[i + 1]);

            // Definitions whose fogMode is above the day count are skipped. Room is checked once
            // per pair, before all qty copies are added.
            if (spawn.fogMode > level) {
                Logger.logger.info("DeployBehavior: skipped " + spawn + " level " + (int) spawn.fogMode + " > " + level);
            } else if (world.entities.hasRoomFor(spawn)) {
                for (short spawned = 0; spawned < qty; spawned = (short) (spawned + 1)) {
                    spawns.add(spawn);
                }
            } else {
                Logger.logger.info("DeployBehavior: skipped " + spawn + " max population reached");
            }

            i += 2;
        }

        Logger.logger.info("DeployBehavior: " + unit + " deployment started difficulty=" + diff + " dnas=" + spawns.size());

        for (Unit spawn : spawns) {
            spawnUnit(spawn, unit.getPosX(), unit.getPosY(), diff);
        }

        unit.life.counter = stats.rank;
        unit.life.stamp();
    }
}
