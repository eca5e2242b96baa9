/*
 * Holds the world's entity pool and drives it frame by frame: updateTick walks every entry once,
 * runs per-second work for entities whose type matches secondCounter and staggered per-tick work
 * for those matching tickCounter, rebuilds the per-unit census in grid and publishes a snapshot in
 * visibleEntities. The spatial queries gather candidates through
 * Game.world.lightMap.collectInRange into the shared nearbyResults list, then filter them by unit,
 * bitmask and squared distance. Every query reuses nearbyResults and rangeResults, so a result
 * must be used or copied before the next query runs. The behaviour set that receives per-tick
 * callbacks is chosen once, from world.settings.mode.
 */
package entity2;

import app.model.IntHolder;
import app.world.World2;
import battle.behavior.AbilityBehavior;
import battle.behavior.BattleBehavior;
import battle.behavior.Behavior;
import battle.behavior.CompositeBehavior;
import battle.behavior.DefaultBehavior;
import battle.behavior.DeployBehavior;
import battle.behavior.IdleBehavior;
import battle.behavior.ReinforcementBehavior;
import battle.behavior.StoryBehavior;
import battle.behavior.TargetFinder;
import com.badlogic.gdx.utils.Array;
import entity.EntityPool;
import game.data.Unit;
import game.data.VisibilityRule;
import game.players.PlayerRegistry;
import game.server.Game;
import game.util.TargetGroups;
import logging.Logger;
import math.GameMath;
import math.Point;

public class EntityManager extends EntityPool<Entity> {

    static Point scratchPoint = new Point();

    /**
     * Counts per unit id, rebuilt from scratch by updateGrid and updateTick: reset, then one
     * addSample or incrementCount per live entity, then flush.
     */
    public final Histogram grid = new Histogram();

    private final World2 world;
    /**
     * Scratch list that lightMap.collectInRange fills; each spatial query refills it.
     */
    private final EntityList nearbyResults;
    /**
     * The list collectNearby returns; it is cleared at the start of every call.
     */
    private final EntityList rangeResults;
    /**
     * Chosen in the constructor and given prepare, onUnitAdded, update and sortUnits calls during
     * updateTick.
     */
    private final Behavior behaviors;

    private final AbilityBehavior entityEvents = new AbilityBehavior();
    private final ReinforcementBehavior tracker = new ReinforcementBehavior();
    private final TargetFinder lifecycleManager = new TargetFinder();

    private float tickAccumulator;
    /**
     * Tick phase. It is set to -1 after reaching 59 and incremented before use, so the loop sees
     * 0..59; an entity gets its staggered work only when its type equals this value.
     */
    private byte tickCounter;
    /**
     * Second phase shared by updateTick and updateGrid and wrapped the same way as tickCounter; an
     * entity evolves when its type matches it.
     */
    private byte secondCounter;
    /**
     * Seconds left until the snapshot is sorted again; it starts at 0, so the first updateTick
     * sorts.
     */
    private float snapshotTimer;
    /**
     * Game.entities.lastChangeTime as seen on the previous tick; a different value forces a
     * re-sort.
     */
    private long lastStamp;
    /**
     * Entities that have a behavior, gathered during the current updateTick; they are copied into
     * visibleEntities and cleared at the end of that tick.
     */
    private final Array<Entity> pendingRemovals = new Array<>();

    /**
     * Snapshot of the entities that had a behavior, rebuilt at the end of each updateTick.
     */
    public final Array<Entity> visibleEntities = new Array<>();

    public EntityManager(World2 world) {
        this.world = world;
        this.nearbyResults = new EntityList();
        this.rangeResults = new EntityList();
        // Modes 1, 4, 3 and 7 each select a dedicated behavior class; every other mode falls back
        // to DefaultBehavior.
        if (world.settings.mode == 1) {
            behaviors = new StoryBehavior();
        } else if (world.settings.mode == 4) {
            behaviors = new CompositeBehavior();
        } else if (world.settings.mode == 3) {
            behaviors = new IdleBehavior();
        } else if (world.settings.mode == 7) {
            behaviors = new BattleBehavior();
        } else {
            behaviors = new DefaultBehavior();
        }
    }

    /**
     * Each active entity whose target is complete is added as a link on the entity named by
     * target.parentId; a parent id not found in the pool is skipped without notice.
     */
    public void processLinks () {
        Entity target;
        for (Entity e : this.entries()) {
            if (e == null || !e.active) {
                continue;
            }
            if (e.target.isComplete()) {
                target = this.get(e.target.parentId);
                if (target != null) {
                    target.addLink(e);
                }
            }
        }
    }

    /**
     * Three gates, checked in order: the settings must allow the unit, the pool must hold fewer
     * than 50000 entries, and grid must report the unit below its limit for the world size.
     */
    public boolean canSpawn (Unit dna) {
        if (!this.world.settings.isUnitAllowed(dna)) return false;
        if (this.size() >= 50000) return false;
        return this.grid.isBelowLimit(this.world.size, dna);
    }

    /**
     * Uses angle 0 and the unit's own width and height; spawnCustom takes all three values
     * explicitly.
     */
    public Entity spawnAt(Unit d, float x, float y) {
        Entity e = this.create();
        e.reset(d, x, y, 0f, d.width, d.height);
        return e;
    }

    public Entity spawnCustom(Unit d, float x, float y, float a, float s, float v) {
        Entity e = this.create();
        e.reset(d, x, y, a, s, v);
        return e;
    }

    /**
     * Two passes. The first counts every active, non-removed entity that has a unit and flushes
     * that census. The second evolves entities whose type equals secondCounter, removes any now
     * flagged removed and counts the survivors, so the second flush reflects evolution. An
     * ArrayIndexOutOfBoundsException from one entity is reported and the loop goes on with the
     * next. secondCounter then advances and wraps after 59.
     */
    public void updateGrid () {
        this.grid.reset();
        for (Entity e : this.entries()) {
            if (e == null || !e.active) {
                continue;
            }
            IntHolder unit = e.def;
            if (unit == null) {
                continue;
            }
            if (!e.removed) {
                this.grid.addSample(unit.id);
            }
        }
        this.grid.flush();
        this.grid.reset();
        for (Entity e : this.entries()) {
            if (e == null || !e.active) {
                continue;
            }
            if (e.def == null) {
                continue;
            }
            try {
                if (e.type == this.secondCounter) {
                    e.evolve();
                }
                if (e.removed) {
                    this.remove(e.id);
                } else {
                    this.grid.incrementCount(e.def.id);
                }
            } catch (ArrayIndexOutOfBoundsException ex) {
                Game.analytics.report(ex);
            }
        }
        this.grid.flush();
        this.secondCounter++;
        if (this.secondCounter >= 59) {
            this.secondCounter = -1;
        }
    }

    @Override
    protected Entity newEntity(int id) {
        return new Entity(id);
    }

    /**
     * Searches entity1's sight range for a third entity that lies strictly closer to both of them
     * than they are to each other, and tightens both bounds on every hit. Example: with the two 10
     * apart, both bounds start at 100; a candidate at distances 6 and 8 (36 and 64) is taken, and
     * after that only a candidate under both 36 and 64 replaces it. Returns null when no candidate
     * qualifies.
     */
    public Entity findClosestBetween(Entity entity1, Entity entity2, int targetMask) {
        Entity found = null;
        float dx = entity1.getPosX() - entity2.getPosX();
        float dy = entity1.getPosY() - entity2.getPosY();
        float bestDistance1 = dx * dx + dy * dy;
        dx = entity2.getPosX() - entity1.getPosX();
        dy = entity2.getPosY() - entity1.getPosY();
        // The same squared distance as bestDistance1 with the signs flipped; the two bounds only
        // differ once a candidate has been accepted.
        float bestDistance2 = dx * dx + dy * dy;

        this.nearbyResults.clear();


        Game.world.lightMap.collectInRange(entity1.getX(), entity1.getY(), entity1.def.sightRange, this.nearbyResults);
        int count = this.nearbyResults.size;
        Entity[] list = this.nearbyResults.items;

        Entity candidate;
        for (int i = 0; i < count; i++) {
            candidate = list[i];
            if (candidate == null) {
                continue;
            }
            if (!candidate.isValid()) {
                continue;
            }
            if (candidate.id == entity1.id || candidate.id == entity2.id) {
                continue;
            }
            if (candidate.def == null || candidate.def.id == entity1.def.id) {
                continue;
            }


            // Candidates with regen below 100, or with a complete target, are never returned.
            if (candidate.def.regen < 100) {
                continue;
            }


            if (candidate.target.isComplete()) {
                continue;
            }


            // A zero deaths mask on either side turns this check off; otherwise the two masks must
            // share at least one bit.
            if (candidate.def.deaths > 0 && entity1.def.deaths > 0 && (candidate.def.deaths & entity1.def.deaths) == 0) {
                continue;
            }

            if (!TargetGroups.matchesMask(targetMask, candidate.def.spawnTick)) {
                continue;
            }

            dx = entity1.getPosX() - candidate.getPosX();
            dy = entity1.getPosY() - candidate.getPosY();
            float distance1 = dx * dx + dy * dy;

            dx = entity2.getPosX() - candidate.getPosX();
            dy = entity2.getPosY() - candidate.getPosY();
            float distance2 = dx * dx + dy * dy;

            if (distance1 < bestDistance1 && distance2 < bestDistance2) {
                bestDistance1 = distance1;
                bestDistance2 = distance2;
                found = candidate;
            }
        }

        return found;
    }

    /**
     * Filters the collected neighbours through a chain of exclusions, then applies query.limit.
     * With 1 it returns the first candidate in range. With 0 it keeps the closest. With 2 it keeps
     * the first one found and replaces it with a closer one only when GameMath.nextBoolean() is
     * true. With any other limit, found stays null and the method returns null.
     */
    public Entity findTarget(Entity entity, SearchQuery query) {
        Entity candidate = null;
        Entity found = null;
        float bestDistance = Float.MAX_VALUE;

        // d is the squared distance a candidate must be within, and r is the radius passed to
        // collectInRange; ALL keeps Float.MAX_VALUE and the world size. In GREATER mode,
        // sightRange 5 gives a collection radius of 50, but d is 250, so accepted candidates lie
        // within about 15.8. ACTION_RANGE accepts by attackSpeed but collects by sightRange.
        // CUSTOM collects at twice the range.
        float d = Float.MAX_VALUE;
        float r = this.world.size;

        if (query.mode == SearchQuery.SearchMode.VIEW_RANGE) {
            d = entity.def.sightRange * entity.def.sightRange;
            r = entity.def.sightRange;

        } else if (query.mode == SearchQuery.SearchMode.GREATER) {
            d = entity.def.sightRange * entity.def.sightRange * 10;
            r = entity.def.sightRange * 10;

        } else if (query.mode == SearchQuery.SearchMode.ACTION_RANGE) {
            d = entity.def.attackSpeed * entity.def.attackSpeed;
            r = entity.def.sightRange;

        } else if (query.mode == SearchQuery.SearchMode.CUSTOM) {
            d = query.range * query.range;
            r = query.range * 2;
        }

        Game.world.lightMap.collectInRange(entity.getX(), entity.getY(), r, this.nearbyResults);

        int count = this.nearbyResults.size;
        Entity[] list = this.nearbyResults.items;

        this.nearbyResults.clear();

        for (int i = 0; i < count; i++) {
            candidate = list[i];
            if (candidate == null) {
                continue;
            }

            if (!Entity.isTargetable(candidate)) {
                continue;
            }

            if (candidate.id == entity.id) {
                continue;
            }

            if (candidate.def.id == entity.def.id) {
                continue;
            }

            if (candidate.target.isComplete()) {
                if (!candidate.target.isPassable()) {
                    continue;
                }
            }

            if (query.filter != null && !query.filter.matches(candidate)) {
                continue;
            }

            if (query.rule != null && !query.rule.canSee(candidate)) {
                continue;
            }

            if (candidate.activeDef.timers.isEmpty()) {
                continue;
            }

            // Skips candidates whose unit id this entity's unit lists through containsIndex.
            if (entity.def.containsIndex(candidate.def.id)) {
                continue;
            }

            if (entity.def.deaths > 0 && candidate.def.deaths > 0 && (candidate.def.deaths & entity.def.deaths) == 0) {
                continue;
            }

            // With includeSelf set and this entity's deaths mask nonzero, a candidate whose active
            // unit has a nonzero kills mask must share a bit with that deaths mask.
            if (entity.def.deaths > 0 && query.includeSelf && candidate.activeDef != null && candidate.activeDef.kills > 0 && (entity.def.deaths & candidate.activeDef.kills) == 0) {
                continue;
            }
            
            /*
             * with a damage minimum, skip candidates whose last width still equals their unit width
             */
            if (entity.def.damageMin > 0 && candidate.lifeState.health == candidate.def.width) {
                continue;
            }

            float dx = entity.getPosX() - candidate.getPosX();
            float dy = entity.getPosY() - candidate.getPosY();
            float distance = dx * dx + dy * dy;

            if (distance > d) {
                //out of range
                continue;
            }

            if (query.limit == 1) {
                //first found
                return candidate;

            } else if (query.limit == 0) {
                //closest

                if (distance < bestDistance || found == null) {
                    bestDistance = distance;
                    found = candidate;
                }

            } else if (query.limit == 2) {
                // Because && binds tighter than ||, the first in-range candidate is always taken;
                // a later one needs both a smaller distance and a true nextBoolean.
                if (found == null || distance < bestDistance && GameMath.nextBoolean()) {
                    bestDistance = distance;
                    found = candidate;
                }
            }

        }
        return found;
    }

    /**
     * Neighbours are gathered within center's sightRange, not within range, so a range larger than
     * sightRange adds nobody beyond sightRange. Acceptance is strictly inside range: range 4 takes
     * squared distances below 16. The caller gets rangeResults itself, which the next call clears,
     * so it must take what it needs before calling again.
     */
    public EntityList collectNearby(Entity center, float range, VisibilityRule visibility) {
        final float radius = range * range;

        this.nearbyResults.clear();
        this.rangeResults.clear();

        Game.world.lightMap.collectInRange(center.getX(), center.getY(), center.def.sightRange, this.nearbyResults);

        int count = this.nearbyResults.size;
        Entity[] list = this.nearbyResults.items;


        Entity candidate;
        IntHolder candidateDna;

        for (int i = 0; i < count; i++) {
            candidate = list[i];
            if (candidate == null) {
                continue;
            }
            if (!candidate.isValid()) {
                continue;
            }

            candidateDna = candidate.def;
            if (candidateDna == null) {
                continue;
            }
            if (candidateDna.id == center.def.id) {
                continue;
            }

            if (candidate.id == center.id) {
                continue;
            }

            if (candidate.target.isComplete()) {
                if (!candidate.target.isPassable()) {
                    continue;
                }
            }

            if (visibility != null && !visibility.canSee(candidate)) {
                continue;
            }

            if (center.def.deaths > 0 && candidate.def.deaths > 0 && (candidate.def.deaths & center.def.deaths) == 0) {
                continue;
            }
            
            /*
             * with a damage minimum, skip candidates whose last width still equals their unit width
             */
            if (center.def.damageMin > 0 && candidate.lifeState.health == candidate.def.width) {
                continue;
            }

            float dx = center.getPosX() - candidate.getPosX();
            float dy = center.getPosY() - candidate.getPosY();
            float distance = dx * dx + dy * dy;


            if (distance < radius) {
                this.rangeResults.add(candidate);
            }
        }

        return this.rangeResults;
    }


    /**
     * One simulation frame. Every non-null entity first gets registry.updateUnit, whose result
     * sets justLoaded even for inactive entities. Active entities then pass through authorization,
     * removal, update(dt), the per-second and staggered blocks, behavior notification and the
     * census. After the loop, the world clock may be forwarded, the counters wrap and the snapshot
     * is rebuilt.
     */
    public void updateTick(float dt) {
        tickAccumulator += dt;
        // The accumulator resets to zero rather than dropping by one second, so the tick on which
        // it reads exactly zero is the tick on which a second rolled over; the per-second block
        // below depends on that.
        if (tickAccumulator > 1f) {
            //count seconds
            tickAccumulator = 0;
            secondCounter++;
        }

        tickCounter++;
        Unit dna;
        boolean allWaiting = true;
        this.grid.reset();
        boolean resort;
        behaviors.prepare(world, dt);
        DeployBehavior deployment = DeployBehavior.getInstance();

        int maxIdle = 0;
        for (Entity entity : this.entries()) {
            if (entity == null) {
                continue;
            }

            PlayerRegistry registry = Game.entities;
            entity.justLoaded = registry.updateUnit(entity);

            if (!entity.active) {
                continue;
            }

            // Entities with a behavior always reach the snapshot. Those not yet authorized skip
            // the rest of the tick; the others run onAuthorize and continue.
            if (entity.hasBehavior()) {
                pendingRemovals.add(entity);
                if (!entity.authorized) {
                    continue;
                }
                entity.onAuthorize();
            }

            // An entity flagged removed leaves the pool here, before any update. One flagged by
            // evolve further down is only skipped, and it leaves the pool on a later tick or in
            // updateGrid.
            if (entity.removed) {
                this.remove(entity.id);
                continue;
            }

            dna = entity.def;
            if (dna == null) {
                Logger.out.warn("dna is null for " + this);
                continue;
            }

            if (entity.justLoaded) {
                entity.update(dt);
            }
            // Runs only on ticks where a second rolled over; each entity's type decides in which
            // of the 60 seconds it evolves, starts, is deployed and is marked ready.
            if (tickAccumulator == 0) {
                if (entity.type == this.secondCounter) {
                    entity.evolve();
                    entity.onStart();
                    deployment.deploy(world, entity);
                    entityEvents.markReady(entity);
                }
            }

            if (entity.removed) {
                continue;
            }

            // Staggered work: only entities that just loaded and whose type equals tickCounter get
            // target assignment, casting, reinforcement, movement, link and state updates this
            // tick, which spreads the cost over 60 ticks.
            if (entity.justLoaded) {
                if (entity.type == this.tickCounter) {
                    lifecycleManager.assignTarget(entity);
                    entityEvents.tryCast(registry, world, entity);
                    tracker.tryReinforce(world, entity);
                    entity.updateMovement();
                    entity.updateLinks();
                    entity.updateState();
                }
            }

            behaviors.onUnitAdded(world, entity);

            this.grid.addSample(entity.def.id);

            // allWaiting stays true unless a waiting entity still has an unfinished goal; entities
            // that are not waiting have no effect on it. maxIdle becomes the largest idle count
            // among waiting entities whose goals are finished.
            if (entity.isWaiting()) {
                if (entity.goal.isFinished()) {
                    maxIdle = Math.max(entity.getIdleTicks(), maxIdle);
                } else {
                    allWaiting = false;
                }
            }
        }

        // forward world time once every waiting entity has finished its goal
        if (allWaiting && maxIdle > 0) {
            // While minTime is nonzero, forwardTime is not called again. minTime drops back to 0
            // once a waiting entity has an unfinished goal, or once no finished waiting entity has
            // idle ticks.
            if (this.world.minTime == 0) {
                this.world.minTime = this.world.worldState.forwardTime(maxIdle);
                Logger.out.info("World will forward time to " + this.world.minTime);
            }
        } else {
            this.world.minTime = 0;
        }
        behaviors.update(world, dt);
        this.grid.flush();
        if (this.secondCounter >= 59) {
            this.secondCounter = -1;
        }
        // Setting -1 here makes the next tick's increment land on 0; lifecycleManager's buffers
        // are swapped once per 60-tick cycle.
        if (this.tickCounter >= 59) {
            this.tickCounter = -1;
            lifecycleManager.swapBuffers();
        }
        long stamp = Game.entities.lastChangeTime;
        resort = this.lastStamp != stamp;
        this.lastStamp = stamp;

        // The list's monitor is held while it is cleared, refilled and sorted, so code that locks
        // the same list never sees a half-built snapshot. Sorting happens when snapshotTimer runs
        // out, roughly once per second of dt, or when lastChangeTime differs from the previous
        // tick's value.
        synchronized (this.visibleEntities) {
            this.visibleEntities.clear();
            this.visibleEntities.addAll(this.pendingRemovals);
            snapshotTimer -= dt;
            if (snapshotTimer <= 0 || resort) {
                behaviors.sortUnits(this.visibleEntities);
                snapshotTimer = 1;
            }
            this.pendingRemovals.clear();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // The names under which the world, entities, behaviours, tasks and handlers reach the members
    // above and those of EntityPool.

    /** The per-unit census under the name DeployBehavior reads it by. */
    public final Histogram counter = grid;

    public Entity findById(int id) {
        return get(id);
    }

    public int count() {
        return size();
    }

    public Iterable<Entity> allEntities() {
        return entries();
    }

    public java.util.List<Entity> findEntities(EntityFilter<Entity> filter) {
        return filter(filter);
    }

    public void track(Entity entity) {
        add(entity);
    }

    public Entity create(Unit d, float x, float y, float a, float s, float v) {
        return spawnCustom(d, x, y, a, s, v);
    }

    public boolean hasRoomFor(Unit dna) {
        return canSpawn(dna);
    }

    /**
     * The active, usable entity of the given unit closest to x,y, or null when the world holds
     * none.
     */
    public Entity findTarget(Unit dna, float x, float y) {
        Entity found = null;
        float bestDistance = Float.MAX_VALUE;
        for (Entity e : this.entries()) {
            // The unit is matched by reference, not by id, and entities that Entity.isUsable
            // rejects are skipped. On a tie the first entry iterated wins, because only a strictly
            // smaller distance replaces it.
            if (e == null || e.def != dna || !Entity.isUsable(e)) {
                continue;
            }
            float dx = e.getPosX() - x;
            float dy = e.getPosY() - y;
            float distance = dx * dx + dy * dy;
            if (distance < bestDistance) {
                bestDistance = distance;
                found = e;
            }
        }
        return found;
    }
}
