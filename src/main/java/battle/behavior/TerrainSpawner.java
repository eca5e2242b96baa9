package battle.behavior;

import game.data.Unit;
import app.dna.DnaRegistry;
import entity2.Entity;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import logging.Logger;
import math.GameMath;
import math.Point;
import game.server.Game;
import game.util.TerrainFlags;
import app.world.World2;

/**
 * Periodically spawns a unit from a terrain group near one of the movable units,
 * cycling through them.
 */
public class TerrainSpawner {

    /**
     * Advances after every attempt, successful or not, so each candidate gets a turn.
     */
    private int nextSpawnIndex;

    private final List<Entity> spawnCandidates = new ArrayList<>();

    private final List<Entity> trackedUnits = new ArrayList<>();

    /**
     * Starts at 60, so no spawn is tried before that much dt has passed.
     */
    private float spawnTimer = 60.0f;

    /**
     * Returns {@code true} if another tracked unit is within the given range
     * of (x, y).
     */
    private boolean isPositionBlocked(float x, float y, Entity perimeter, float range) {
        for (Iterator<Entity> iterator = trackedUnits.iterator(); iterator.hasNext();) {
            Entity hit = iterator.next();

            if (hit == perimeter) {
                continue;
            }

            if (hit.isWithin(x, y, range)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Scans the circle around {@code perimeter} for a free tile with a group and
     * spawns a unit of that group there. Returns the last tile examined, or
     * {@code null} when no tile was examined.
     */
    private Unit spawnNearUnit( World2 world, Entity perimeter) {
        Unit fallback = null;

        Unit def = perimeter.def;
        // The spawn radius is bounds.left when bounds exist, otherwise the sight range.
        float range = def.bounds == null ? def.sightRange : def.bounds.left;

        float startAngle = GameMath.nextFloat() * 3.1415927f * 2.0f;
        Point spawnPoint = null;

        float scanned = 0.0f;

        // Scans the circle in steps of a tenth of pi.
        while (spawnPoint == null && scanned < 6.2831855f) {
            // At most 20 samples stepping by a tenth of pi from a random start; e.g. start 1.0
            // tries 1.0, 1.314, 1.628 and so on.
            float angle = startAngle + scanned;

            int worldX = (int) (perimeter.getPosX() + GameMath.cos(angle) * range);
            int worldY = (int) (perimeter.getPosY() + GameMath.sin(angle) * range);

            // A point is ruled out if it leaves the grid or its cell's terrain has flag 16.
            if (world.grid.isOutOfBounds(worldX, worldY) || TerrainFlags.intersects(world.grid.getNode(worldX, worldY).terrain.kills, 16)) {
                scanned += 0.31415927f;

                continue;
            }

            fallback = world.getTile(worldX, worldY);

            if (fallback.group == null) {
                scanned += 0.31415927f;

                continue;
            }

            if (isPositionBlocked(worldX, worldY, perimeter, range)) {
                scanned += 0.31415927f;

                continue;
            }

            spawnPoint = new Point(worldX, worldY);
        }

        if (spawnPoint == null) {
            Logger.logger.info("[TerrainSpawner] no valid position found");
            return fallback;
        }

        // Here fallback is the tile at spawnPoint, and its group is non-null.
        Unit dna = DnaRegistry.pickRandomFrom(fallback.group.ids);

        if (dna == null) {
            return fallback;
        }

        Entity corrupted = world.spawnEntity(dna, spawnPoint.x, spawnPoint.y);
        // With up to 10% jitter either way, width 100 gives health between 90 and 110.
        corrupted.life.health = (short) GameMath.round(GameMath.randomRange(0.9f, 1.1f) * dna.width * 1);
        corrupted.life.stamina = (short) GameMath.round(GameMath.randomRange(0.9f, 1.1f) * dna.height * 1);
        corrupted.life.stamp();
        corrupted.scaleY = 1;

        Logger.logger.info("[TerrainSpawner] spawned " + corrupted);

        return fallback;
    }

    /**
     * Clears the per-frame unit lists and advances the spawn timer.
     */
    public void tick(float dt) {
        // Both lists then hold only units registered since this tick.
        trackedUnits.clear();
        spawnCandidates.clear();

        spawnTimer -= dt;
    }

    /**
     * Attempts to spawn one new terrain unit when the timer has elapsed and
     * conditions permit (candidates present, players connected, dark world state).
     */
    public void spawnIfReady(World2 world) {
        if (spawnTimer > 0.0f) {
            return;
        }

        // Drops the overrun, so the next delay counts from 0.
        spawnTimer = 0.0f;

        // Guards the modulo below against an empty list.
        if (spawnCandidates.isEmpty()) {
            return;
        }

        if (Game.entities.slots.length == 0) {
            return;
        }

        if (!world.worldState.isDark()) {
            return;
        }

        Entity owner = spawnCandidates.get(nextSpawnIndex % spawnCandidates.size());
        Unit unit = spawnNearUnit(world, owner);

        // With no group found, the next try comes in 60. Otherwise the wait is 60 per minCount,
        // e.g. minCount 2 gives 120.
        if (unit == null || unit.group == null) {
            spawnTimer = 60.0f;
        } else {
            spawnTimer += 60 * unit.group.minCount;
        }

        nextSpawnIndex += 1;
    }

    /**
     * Registers a unit for this frame: units with bounds block spawn positions,
     * and movable units become spawn candidates.
     */
    public void registerUnit(Entity unit) {
        if (unit.def.bounds != null) {
            trackedUnits.add(unit);
        }

        if (unit.isMovable()) {
            spawnCandidates.add( unit);
        }
    }
}
