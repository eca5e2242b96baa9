/*
 * Spawns extra enemy units in rings around tracked anchor entities, with health and stamina scaled
 * by how far the game has progressed. tick clears the tracked state and counts the timer down.
 * trackUnit then rebuilds aliveCount and the anchor list, so update sees fresh data only if
 * trackUnit runs between a tick and update. Once the timer expires, update picks regular units
 * from one shuffled queue and anchors round-robin. A leader from a second queue joins whenever
 * leaderCountdown runs out.
 */
package battle.behavior;

import entity2.Entity;
import game.data.Unit;
import app.world.World2;
import game.world.WorldConfig;
import game.world.WorldState;
import app.dna.DnaRegistry;
import game.util.TargetGroups;
import game.util.TerrainFlags;
import game.server.Game;
import logging.Logger;
import math.GameMath;
import math.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WaveSpawner {

    /**
     * Number of wave-flagged entities reported through trackUnit since the last tick; update
     * compares it with the sampled target.
     */
    private int aliveCount;
    private float spawnTimer;
    /**
     * Shared round-robin cursor into spawnQueue, waveUnits and leaderQueue, advanced once per
     * spawning update.
     */
    private int spawnIndex;
    private int leaderCountdown;

    private final ArrayList<Unit> spawnQueue  = new ArrayList<>();
    private final ArrayList<Unit> leaderQueue = new ArrayList<>();
    private final List<Entity> waveUnits = new ArrayList<>();

    /**
     * Only tracked anchors are checked, not every entity in the world.
     */
    private boolean isPositionOccupied(float x, float y, Entity exclude, float radius) {

        for (Entity e : waveUnits) {

            if (e != exclude && e.isWithin(x, y, radius)) {

                return true;

            }

        }

        return false;

    }

    private void fillSpawnQueue(int maxLevel) {

        spawnQueue.clear();
        leaderQueue.clear();

        for (Unit u : DnaRegistry.findCompatible(2097152)) {

            byte curLevel = u.fogMode;
            // Units with level zero or below are always kept; with maxLevel 3, a level-5 unit is
            // dropped.
            if (curLevel > 0 && curLevel > maxLevel) continue;

            if (TargetGroups.matchesMask(u.spawnTick, 1024))
                leaderQueue.add(u);
            else
                spawnQueue.add(u);

        }

        Collections.shuffle(spawnQueue);
        Collections.shuffle(leaderQueue);

    }

    private void spawnUnit(World2 world, Unit unit, Entity anchor, float difficulty) {

        // Ring radius comes from the bounds, falling back to sight range when bounds are missing
        // or the anchor is detached.
        float radius = (anchor.def.bounds == null || anchor.isDetached()) ?
                anchor.def.sightRange : anchor.def.bounds.left;

        float dist = radius * 1.5F;

        // Walk once around the anchor in twentieths of a circle, starting at a random angle.
        float step  = 0.31415927F;
        float angle = GameMath.random() * 3.1415927F * 2.0F;
        float offset = 0.0F;

        Point pos = null;

        while (pos == null && offset < 6.2831855F) {

            float nx = anchor.getPosX() + GameMath.sin(angle + offset) * dist;
            float ny = anchor.getPosY() + GameMath.cos(angle + offset) * dist;

            if (
                    world.grid.canPass(unit, (int) nx, (int) ny) &&
                    !TerrainFlags.intersects(world.grid.getNode((int) nx, (int) ny).terrain.kills, 16) &&
                    !isPositionOccupied(nx, ny, anchor, dist)
            ) {

                pos = new Point(nx, ny);

            }

            offset += step;

        }

        // Giving up spawns nothing, but update still advances spawnIndex and may still try a
        // leader.
        if (pos == null) {

            Logger.log.info("[WaveSpawner] no valid position found for " + unit);

            return;

        }

        Entity entity = world.spawnEntity(unit, pos.x, pos.y);

        // Example: width 100 and difficulty 2 give health between 180 and 220.
        entity.shape.health  = GameMath.randomRange(0.9F, 1.1F) * unit.width * difficulty;
        entity.shape.stamina = GameMath.randomRange(0.9F, 1.1F) * unit.height * difficulty;
        entity.shape.stamp();

        entity.scaleY = 1.0F / difficulty;
        // Sets bit 0x20 (value 32), the mark that makes trackUnit count this entity as alive.
        entity.shape.flags |= 0x20;

        Logger.log.info("[WaveSpawner] spawned " + entity);

    }

    public void tick(float delta) {

        aliveCount = 0;
        waveUnits.clear();

        spawnTimer -= delta;

    }

    public void update(World2 world) {

        if (spawnTimer > 0) return;

        WorldConfig config = world.settings;

        // The timer is reset before every early return below, so a call that spawns nothing still
        // waits a full countdown.
        spawnTimer = config.waveCountdown.next();

        int unitCount = Game.entities.slots.length;

        if (unitCount == 0) return;

        byte endLevel = config.endLevel;
        float maxDays = endLevel > 0 ? endLevel : 50.0F;
        // Example: 4 slots, 2 players and no end level give 2 × 50, so wave 100.
        float countLeft = (float) unitCount / Math.max(Game.gameState.currentPlayers, 1);
        byte wave = (byte) Math.ceil(countLeft * maxDays);

        WorldState worldState = world.worldState;
        worldState.dayCount = wave;

        // Dropping the queue here makes the next early-morning call refill it for the current
        // wave.
        if (!worldState.isEarlyMorning()) {

            spawnQueue.clear();

            return;

        }

        if (waveUnits.isEmpty()) return;

        // Example: wave 25 of 50 gives a progress fraction of 0.5.
        float r = Math.min(wave / maxDays, 1.0F);
        int target = config.minionCount.sample(r);

        if (aliveCount >= target) return;

        // A refill uses up this call, so spawning starts on the next one.
        if (spawnQueue.isEmpty()) {

            int maxLevel = Math.min(config.enemyLevel.min + wave, config.enemyLevel.max);

            fillSpawnQueue(maxLevel);

            leaderCountdown = (int) config.waveCountdown.next();

            Logger.log.info("[WaveSpawner] spawnQueue populated " + Arrays.toString(spawnQueue.toArray()) + " leaderCountdown=" + leaderCountdown);

            return;

        }

        float difficulty = config.difficulty.scale(r);

        Unit unit = spawnQueue.get(spawnIndex % spawnQueue.size());
        Entity anchor = waveUnits.get(spawnIndex % waveUnits.size());

        spawnUnit(world, unit, anchor, difficulty);

        // Because of the pre-decrement, a countdown of 3 adds the leader on the third regular
        // spawn after a refill.
        if (!leaderQueue.isEmpty() && --leaderCountdown <= 0) {

            leaderCountdown = (int) config.waveCountdown.next();

            Logger.log.info("[WaveSpawner] will spawn leader - leaderCountdown=" + leaderCountdown);

            Unit leader = leaderQueue.get(spawnIndex % leaderQueue.size());

            spawnUnit(world, leader, anchor, difficulty);

        }

        spawnIndex++;

    }

    public void trackUnit(Entity e) {

        if (e.hasFlag32()) aliveCount++;

        // Only entities that pass these checks become anchors, but every wave unit (flag 0x20) counts toward
        // aliveCount.
        if (!e.spawned || e.def.bounds == null) return;

        Unit unit = e.activeDef;

        // An entity is still counted even when it fails these checks and never becomes an anchor.
        if (unit == null || unit.timers.isDone()) return;

        waveUnits.add(e);

    }

}
