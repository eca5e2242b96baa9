/*
 * Adds timed spawning near movable units to the default flag handling. prepare clears the
 * per-frame unit lists and counts the timer down. onUnitAdded refills them: units with bounds
 * block positions, and movable units become spawn candidates. update relies on those lists being
 * filled between prepare and itself. Once the timer has run out in a dark world with players
 * present, update takes the next candidate in turn and spawns a unit from a terrain group near it.
 */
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

public class StoryBehavior extends DefaultBehavior {

    private int spawnIndex;

    private final List<Entity> spawnCandidates = new ArrayList<>();

    private final List<Entity> trackedUnits = new ArrayList<>();

    /**
     * Starts at 60, so the first spawn waits until prepare has subtracted at least 60 in total.
     */
    private float spawnTimer = 60.0f;

    /**
     * True when any tracked unit other than the given one lies within range of (x, y).
     */
    private boolean isPositionBlocked(float x, float y, Entity unit, float range) {
        for (Iterator<Entity> iterator = trackedUnits.iterator(); iterator.hasNext();) {
            Entity entity = iterator.next();

            if (entity == unit) {
                continue;
            }

            if (entity.isWithin(x, y, range)) {
                return true;
            }
        }

        return false;
    }

    private Unit spawnNearUnit( World2 world, Entity unit) {
        Unit tile = null;

        Unit def = unit.def;
        // Radius of the search circle: bounds.left when the definition has bounds, otherwise its
        // sight range.
        float range = def.bounds == null ? def.sightRange : def.bounds.left;

        // A random start angle spreads spawns around the circle instead of always testing angle 0
        // first.
        float angleOffset = GameMath.nextFloat() * 3.1415927f * 2.0f;
        Point position = null;

        float currentAngle = 0.0f;

        // Scans the circle around the unit in steps of a tenth of pi.
        while (position == null && currentAngle < 6.2831855f) {
            // Each rejected point advances the angle by π/10, so about twenty points on the circle
            // are tried before giving up.
            float angle = angleOffset + currentAngle;

            int worldX = (int) (unit.getPosX() + GameMath.cos(angle) * range);
            int worldY = (int) (unit.getPosY() + GameMath.sin(angle) * range);

            if (world.grid.isOutOfBounds(worldX, worldY) || TerrainFlags.intersects(world.grid.getNode(worldX, worldY).terrain.kills, 16)) {
                currentAngle += 0.31415927f;

                continue;
            }

            // tile keeps the last tile examined, so a failed scan still returns it; it stays null
            // only if every point was out of bounds or on terrain with flag 16.
            tile = world.getTile(worldX, worldY);

            if (tile.group == null) {
                currentAngle += 0.31415927f;

                continue;
            }

            if (isPositionBlocked(worldX, worldY, unit, range)) {
                currentAngle += 0.31415927f;

                continue;
            }

            position = new Point(worldX, worldY);
        }

        if (position == null) {
            Logger.logger.info("[StoryBehavior] no valid position found");

            return tile;
        }

        Unit dna = DnaRegistry.pickRandomFrom(tile.group.ids);

        if (dna == null) {
            return tile;
        }

        Entity corrupted = world.spawnEntity(dna, position.x, position.y);
        // Health and stamina come from the definition's width and height with ±10% noise; width 50
        // gives 45 to 55.
        corrupted.life.health = (short) GameMath.round(GameMath.randomRange(0.9f, 1.1f) * dna.width * 1);
        corrupted.life.stamina = (short) GameMath.round(GameMath.randomRange(0.9f, 1.1f) * dna.height * 1);

        corrupted.life.stamp();

        corrupted.scaleY = 1;

        Logger.logger.info("[StoryBehavior] spawned " + corrupted);

        return tile;
    }

    @Override
    public void update(World2 world, float dt) {
        super.update(world, dt);

        if (spawnTimer > 0.0f) {
            return;
        }

        // Clamping to 0 stops any overshoot below zero from shortening the next wait.
        spawnTimer = 0.0f;

        if (Game.entities.slots.length == 0 || spawnCandidates.isEmpty()) {
            return;
        }

        if (!world.worldState.isDark()) {
            return;
        }

        // spawnIndex grows by one per attempt, and the modulo maps it onto the current candidate
        // count even when that count changes between frames.
        Entity owner = spawnCandidates.get(spawnIndex % spawnCandidates.size());

        Unit tile = spawnNearUnit(world, owner);

        // A missing tile or group resets the wait to 60. Otherwise the wait becomes 60 per group
        // minCount, so minCount 3 gives 180.
        if (tile == null || tile.group == null) {
            spawnTimer = 60.0f;
        } else {
            spawnTimer += 60 * tile.group.minCount;
        }

        spawnIndex += 1;
    }

    @Override
    public void onUnitAdded(World2 world, Entity unit) {
        super.onUnitAdded(world, unit);

        if (unit.def.bounds != null) {
            trackedUnits.add(unit);
        }

        if (unit.isMovable()) {
            spawnCandidates.add(unit);
        }
    }

    @Override
    public void prepare(World2 world, float dt) {
        super.prepare(world, dt);

        // onUnitAdded rebuilds these lists each frame, so they hold only the current frame's
        // units.
        trackedUnits.clear();
        spawnCandidates.clear();

        spawnTimer -= dt;
    }

}
