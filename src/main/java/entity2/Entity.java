/*
 * Server-side world unit that keeps its own state objects, an inventory container and a task
 * runner, and moves them forward through a per-frame tick, a slower evolve step, separate AI
 * (think) and vitals passes, and a delta sync to clients. Effects flow from tryAttack or
 * areaAttack into applyStatDelta, which clamps health, stamina, infection and temperature and
 * stamps lifeState only when a whole-number part moves. Health reaching zero makes tick mark the
 * unit dormant; later ticks credit the attacker and call onDeath. Changes reach clients through
 * stamp() calls that sendChanges compares with the caller's cutoff. All searches share one static
 * SearchQuery, so they must run one after another; the members after the second constructor are
 * other names that forward to the members above.
 */
package entity2;

import app.dna.DnaRegistry;
import app.event.ActEvent;
import app.event.MoveEvent;
import app.event.ObjectiveEvent;
import app.event.PairUpdate;
import app.event.PlayerEntry;
import app.event.ReactEvent;
import app.net.Sender;
import app.task.CraftTask;
import app.task.ModifyTask;
import app.task.ReachTask;
import app.task.TaskRunner;
import app.team.TeamMember;
import app.team.TeamMemberState;
import app.team.TeamRoster;
import entity.EntityContainer;
import entity2.EntityList;
import game.data.Animation;
import game.data.CooldownData;
import game.data.Unit;
import game.data.Group;
import game.data.TypeInfo;
import game.data.Modifier;
import game.data.PathData;
import game.data.TriggerData;
import game.data.VisibilityRule;
import game.players.PlayerSlot;
import game.server.Game;
import game.state.AppearanceState;
import game.state.BoundsState;
import game.state.CharState;
import game.state.DnaState;
import game.state.LifeState;
import game.state.NameCount;
import game.state.PickState;
import game.state.PositionState;
import game.state.ScoreState;
import game.util.AbilityParser;
import game.util.ActionFlags;
import game.util.TargetGroups;
import game.util.TerrainFlags;
import com.badlogic.gdx.math.MathUtils;
import logging.Logger;
import math.GameMath;
import math.Point;
import game.data.Unit;
import pathfinding.PathFinder;
import pathfinding.PathNode;

import java.util.Iterator;
import java.util.List;

/**
 * Builds on entity.Entity, whose inherited state objects (positionState, lifeState, pickState,
 * slotState, charState, scoreState, dnaState, appearanceState) the methods here read, change and
 * stamp in place.
 */
public class Entity extends entity.Entity {

    /**
     * One query object serves all entities. Each search in findViewTargets and findFollowTarget
     * overwrites its rule, mode, limit and filter before calling findNearest. A search must
     * therefore finish before the next one starts, and no reference to the query may be kept.
     */
    private static final SearchQuery sharedQuery = new SearchQuery();
    /**
     * Scratch point for the direction of a client move in onMoveEvent; it is static, so it holds
     * nothing that matters between calls.
     */
    static final Point tmpVector = new Point();
    public byte type;
    public boolean spawned;
    public NameCount authState;
    public boolean authorized;
    public Unit def;
    public boolean removed;
    public float dropCooldown;
    public boolean selected;
    public Entity owner;
    /**
     * Set when health reaches zero in tick, by onTick when a unit is loaded without health, or
     * when a looping flight ends. isFreeToUse rejects a dormant unit, and isActiveTarget accepts
     * one only while def.timers report active.
     */
    private boolean dormant;
    /**
     * Current walk goal. Carried units leave theirs unused, because reachPoint, reachPair,
     * hasValidReach and isAtReachTarget forward to the parent entity.
     */
    private ReachTask pendingReach;
    public boolean moving;
    public float lastDistance;
    public boolean needsUpdate;
    private boolean hasBehaviour;
    public float rangeSquared;
    private Entity attacker;
    /**
     * Flight started by startPendingMove. While it is set, tick advances the flight instead of
     * normal movement, and tickBrain leaves the task runner alone for units that are neither
     * players nor equipped.
     */
    private ProcessingContext pendingMove;
    /**
     * Spawn notice built in activate; sendChanges sends it once and then nulls it.
     */
    public MoveEvent trackedDna;
    /**
     * Movement multiplier, 1 or 0.3, chosen by updateVitals from stamina and cold. It scales
     * getAttackRange and the walking speed that updateTileInfo sets.
     */
    private float speedFactor;
    public float scaleY;
    public float damageScale;
    public Unit activeDef;
    /**
     * The last container.lastModified that tick has seen; a different value triggers a recount of
     * used slots into lifeState.container.
     */
    private long lastContainerStamp;
    public long initTime;
    public long syncTime;
    /**
     * Seconds left until tickMorph advances lifeState.counter again. It is zero on a new object,
     * so the first tick of a phase 2 or 3 unit counts at once.
     */
    private float morphTimer;
    /**
     * activate sets this to one second. While it is above zero, onMoveEvent ignores client moves,
     * and tick counts it down by dt.
     */
    private float dropTimer;
    public Entity nearestTarget;
    public Entity interactTarget;
    public Entity chaseEntity;
    private Entity fleeEntity;
    private Entity followEntity;
    /**
     * Countdown of think calls until the next random wander step; validateLink holds the linked
     * player's counter at 1.
     */
    private byte wanderCounter;
    /**
     * Group filter for area searches, built on first use and reused until onInit clears it.
     * spreadAttack builds it from this unit's def; areaAttack builds it on the item it is given.
     */
    private VisibilityRule searchRange;
    /**
     * lastEventTime holds the pos2 stamp already copied into eventLog, and counter holds the
     * sequence number given to the last copy.
     */
    private long lastEventTime;
    private int counter;
    /**
     * Last tile and last position seen by positionChanged and hasMovedEnough, which update them
     * whenever they report a change.
     */
    private int lastTileX;
    private int lastTileY;
    private float lastPosX;
    private float lastPosY;
    public PlayerEntry entrySnapshot;
    public long lastUpdate;
    /**
     * Counts evolve calls, starting from 1. Periodic actions fire when the count is a multiple of
     * their interval; for example, a group with minCount 10 spawns on the 10th and 20th calls and
     * every tenth call after that.
     */
    public int ticks = 1;
    public final EntityContainer<Entity> container = new EntityContainer<>();
    /**
     * Copy of pos2 tagged with a rising sequence number. updateEventLog rebuilds it and
     * sendChanges sends it on channel 11.
     */
    public final PositionState eventLog = new PositionState();
    /**
     * Runs the current task. resetBrain, onInit, activate and client moves restart it.
     */
    public final TaskRunner brain = new TaskRunner(this);

    /**
     * onInit puts the unit's fields into their blank state, so a new object and a reused one start
     * out the same way.
     */
    public Entity() {
        onInit();
    }

    /**
     * Returns the entity itself when isActiveTarget accepts it, otherwise null, so callers can
     * store the result as a target without checking again.
     */
    public static Entity validOrNull(Entity entity) {
        return isActiveTarget(entity) ? entity : null;
    }

    /**
     * Usable means active, with a def and not removed. A player unit (one with authState) must
     * also be authorized. Null gives false.
     */
    public static boolean isUsable(Entity entity) {
        if (entity == null) return false;
        if (!entity.active) return false;
        if (entity.def == null) return false;
        if (entity.removed) return false;
        return entity.hasAuthState() ? entity.authorized : true;
    }

    /**
     * Adds the four deltas with clamps: health to [0, def.width], stamina to [0, def.height],
     * infection to [0, 100] and temperature to [-100, 100]. The return value and the stamp reflect
     * only changes in the integer part of a value, so small drifts build up without a stamp until
     * they cross a whole number.
     */
    private boolean applyStatDelta(float healthChange, float staminaChange, float infectionChange, float temperatureChange, boolean removeModifiers) {
        // All-zero deltas return false before anything else runs, so no equipment wears down
        // either.
        if (healthChange == 0 && staminaChange == 0 && infectionChange == 0 && temperatureChange == 0) {
            return false;
        }
        final float oldHealth = lifeState.health;
        final float oldStamina = lifeState.stamina;
        final float oldInfection = lifeState.infection;
        final float oldTemp = lifeState.temperature;
        lifeState.health = MathUtils.clamp(oldHealth + healthChange, 0, def.width);
        lifeState.stamina = MathUtils.clamp(oldStamina + staminaChange, 0, def.height);
        lifeState.infection = MathUtils.clamp(oldInfection + infectionChange, 0, 100);
        lifeState.temperature = MathUtils.clamp(oldTemp + temperatureChange, -100, 100);
        // Truncation decides what counts as a change. Health 10.4 + 0.3 = 10.7 stays at 10 and
        // counts as unchanged, while 10.8 + 0.3 = 11.1 counts as a change.
        boolean changed = (int) oldHealth != (int) lifeState.health || (int) oldStamina != (int) lifeState.stamina || (int) oldInfection != (int) lifeState.infection || (int) oldTemp != (int) lifeState.temperature;
        // Equipment wears on any health loss, even when the loss stays within one whole point.
        if (removeModifiers && healthChange < 0) {
            triggerModifiers();
        }
        // Only a visible change stamps lifeState and can wake a dormant unit that has health
        // again.
        if (changed) {
            lifeState.stamp();
            if (dormant && lifeState.health > 0) {
                wakeUp();
            }
        }
        return changed;
    }

    /**
     * Adds def.startX to the startX of the items in slots -1, -2, -3 and -5 and caps the sum at 1.
     * Callers let 1 minus this share of a negative damageMin through. For example, 0.2 + 0.5 + 0.5
     * = 1.2 is capped to 1, so none of it gets through.
     */
    private float getDamageReduction() {
        float damageReduction = def.startX;
        TypeInfo config = def.inventory;
        // Equipment counts only when the def has an enabled inventory; otherwise the def's own
        // value stands alone.
        if (config != null && config.enabled) {
            Unit mainHand = container.getDna((byte) -1);
            Unit chest = container.getDna((byte) -2);
            Unit headgear = container.getDna((byte) -3);
            Unit shield = container.getDna((byte) -5);
            if (mainHand != null)
                damageReduction += mainHand.startX;
            if (chest != null)
                damageReduction += chest.startX;
            if (headgear != null)
                damageReduction += headgear.startX;
            if (shield != null)
                damageReduction += shield.startX;
        }
        return damageReduction > 1 ? 1 : damageReduction;
    }

    /**
     * A dormant unit still qualifies while its def.timers report active; otherwise only awake,
     * usable units do.
     */
    public static boolean isActiveTarget(Entity entity) {
        if (!isUsable(entity)) return false;
        return !entity.dormant || entity.def.timers.isActive();
    }

    /**
     * Picks who gets credit for an effect: the entity in secondarySlot when that id is positive
     * (startPendingMove sets it for flights), otherwise the holder of a picked item, otherwise the
     * unit itself.
     */
    private Entity resolveController() {
        int secondary = slotState.secondarySlot;
        if (secondary > 0) {
            return Game.world.entityIndex.getById(secondary);
        }
        return pickState.hasParent() ? getContainerOwner() : this;
    }

    /**
     * Stricter than isUsable: the unit must also be awake and must not be assigned through a
     * kind-four slot link.
     */
    public static boolean isFreeToUse(Entity entity) {
        if (!isUsable(entity)) return false;
        if (entity.dormant) return false;
        return !entity.slotState.isKindFourAssigned();
    }

    /**
     * Step length per tick for path following: def.tier times speedFactor, cut to three quarters
     * when stamina is zero. For example, tier 3 with speedFactor 0.3 gives 0.9, or 0.675 at zero
     * stamina. A result of zero or less becomes 0.1.
     */
    private float getAttackRange() {
        float attackRange = def.tier * speedFactor;
        if (lifeState.stamina == 0) {
            attackRange *= 0.75;
        }
        return attackRange <= 0 ? 0.1f : attackRange;
    }

    private boolean isAwake() {
        return active && !dormant && !removed;
    }

    /**
     * On each tile change, a hidden-def unit gains 1% of the current terrain's damageMax as
     * stamina, clamped to def.height. For example, damageMax 50 adds 0.5; a negative damageMax
     * drains stamina instead.
     */
    private void regenFromAbility() {
        if (activeDef == null) return;
        if (!def.hidden) return;
        if (activeDef.damageMax == 0) return;
        final float old = lifeState.stamina;
        lifeState.stamina = MathUtils.clamp(lifeState.stamina + (activeDef.damageMax * 0.01f), 0, def.height);
        if ((int) old != (int) lifeState.stamina) {
            lifeState.stamp();
        }
    }

    /**
     * Area mode of an effect. Every other unit the search returns within maxDistance gets this
     * def's deltas. Each base value is raised by a random 0-5% once per call, not once per target.
     * The method returns true whenever the search returns any entity, even if no stat changed, and
     * that makes tryAttack skip its single-target path.
     */
    private boolean spreadAttack(final Entity attacker, int maxDistance) {
        // Without a radius there is no area effect, so tryAttack falls back to hitting its caller.
        if (maxDistance <= 0) return false;
        if (searchRange == null) {
            searchRange = new VisibilityRule(def.includeGroups, def.respawnTime);
        }
        final EntityList entities = Game.world.entityIndex.collectNearby(this, maxDistance, searchRange);
        if (entities.size == 0) return false;
        float decay = damageScale;
        // damageMin and damageMax carry damageScale; range and priority carry only the random
        // factor.
        float damageDeltaMin = def.damageMin * decay * GameMath.randomBetween(1, 1.05f);
        float damageDeltaMax = def.damageMax * decay * GameMath.randomBetween(1, 1.05f);
        float rangeDelta = def.range * GameMath.randomBetween(1, 1.05f);
        float priorityDelta = def.priority * GameMath.randomBetween(1, 1.05f);
        for (int i = 0; i < entities.size; i++) {
            Entity other = ((Entity[]) entities.items)[i];
            if (other == this) continue;
            other.needsUpdate = true;
            // A negative damageMin is reduced by the target's getDamageReduction; a positive one,
            // which raises health, passes through whole.
            float modifier = def.damageMin < 0 ? 1 - other.getDamageReduction() : 1;
            // Only targets whose stats visibly changed receive the attacker credit and event 9.
            if (other.applyStatDelta(damageDeltaMin * modifier, damageDeltaMax, rangeDelta, priorityDelta, true)) {
                other.attacker = attacker;
                sendEvent((byte) 9, other.id, true);
            }
        }
        // A def with dead set spends itself: it reports event 9 about itself and drops to zero
        // health, which tick then turns into dormancy.
        if (def.dead) {
            sendOwnEvent((byte) 9, true);
            lifeState.health = 0;
        }
        return true;
    }

    /**
     * Wear from taking damage. Each item in slots -1, -2, -3 and -5 loses a random amount of
     * health through consumeItem, which ignores empty and unequipped slots.
     */
    private void triggerModifiers() {
        final TypeInfo inventory = def.inventory;
        if (inventory == null) return;
        if (!inventory.enabled) return;
        consumeItem(GameMath.randomUnit(), container.getAt((byte) -1));
        consumeItem(GameMath.randomUnit(), container.getAt((byte) -2));
        consumeItem(GameMath.randomUnit(), container.getAt((byte) -3));
        consumeItem(GameMath.randomUnit(), container.getAt((byte) -5));
    }

    /**
     * Runs on the item being dropped. It clears the item's pick state, places it and refreshes its
     * tile data, then either turns it into def.targetId's unit or announces the drop with event
     * 11.
     */
    private void dropAt(float newX, float newY) {
        if (def == null) {
            Logger.log.warn("onDrop " + this + " is not active!");
            return;
        }
        pickState.clearStamped();
        pos2.x = newX;
        pos2.y = newY;
        pos2.stamp();
        updateTileInfo();
        short targetId = def.targetId;
        // Ids from 1 to 32766 name a unit to turn into on landing. The Throwable catch keeps a
        // failed lookup or morph from aborting the drop, and the drop is still logged.
        if (targetId > 0 && targetId < Short.MAX_VALUE) {
            try {
                final Unit splashDna = DnaRegistry.getById(targetId);
                Logger.log.info(this + " splashed to " + splashDna.name);
                morphInto(splashDna);
            } catch (Throwable e) {
                Logger.log.error("Failed to drop (splash) " + def.name, e);
            }
        } else {
            sendEvent((byte) 11, id, true);
        }
        Logger.log.info(this + " was dropped @ " + newX + ":" + newY);
    }

    /**
     * True once per tile change: the cached tile is updated as the change is reported, so a second
     * call on the same tile returns false.
     */
    private boolean positionChanged() {
        if (lastTileX == getX() && lastTileY == getY()) {
            return false;
        }
        lastTileX = getX();
        lastTileY = getY();
        return true;
    }

    /**
     * Reports moves of more than 0.1 on either axis since the last reported position. The
     * reference point moves only when a move is reported, so smaller steps add up until one
     * crosses the threshold.
     */
    private boolean hasMovedEnough() {
        if (Math.abs(lastPosX - getPosX()) > 0.1f || Math.abs(lastPosY - getPosY()) > 0.1f) {
            lastPosX = getPosX();
            lastPosY = getPosY();
            return true;
        }
        return false;
    }

    /**
     * Waking clears infection and resets temperature from the current terrain through updateSpeed.
     */
    private void wakeUp() {
        dormant = false;
        lifeState.infection = 0;
        updateSpeed();
    }

    /**
     * Target search for units linked by a kind-two slot. A hidden unit below 90% stamina first
     * looks within action range for something its spellRule allows, and stops there if it finds
     * one. Otherwise it guards its linked player: it picks a unit whose ModifyTask aims at that
     * player or at itself, and failing that, whatever the player is working on.
     */
    private void findViewTargets() {
        // Flee, follow and interact targets are cleared first, so this search can leave only
        // chaseEntity or nearestTarget set.
        fleeEntity = null;
        followEntity = null;
        interactTarget = null;
        // Stamina as a percentage of def.height: 40 of 50 gives 80, which is below the 90
        // threshold.
        if (def.hidden && (lifeState.stamina * 100 / def.height) < 90 && def.spellRule.hasRestrictions()) {
            SearchQuery query = sharedQuery;
            query.rule = def.spellRule;
            query.includeSelf = false;
            query.mode = SearchQuery.SearchMode.ACTION_RANGE;
            query.filter = null;
            query.limit = 0;
            chaseEntity = validOrNull(Game.world.entityIndex.findNearest(this, query));
            if (chaseEntity != null) return;
        }
        if (slotState.isKindTwo()) {
            final Entity linked = Game.getPlayer(slotState.slot);
            if (linked == null) {
                // A linked player that no longer exists drops the link.
                slotState.reset();
            } else if (isUsable(linked)) {
                SearchQuery query = sharedQuery;
                query.rule = null;
                query.mode = SearchQuery.SearchMode.VIEW_RANGE;
                query.limit = 0;
                // A new filter object is made for each search. It accepts units this one may
                // target whose current ModifyTask aims at the linked player or at this unit.
                query.filter = new SearchQuery.EntityFilter() {
                    @Override
                    public boolean matches(Entity other) {
                        if (!Entity.this.canTarget(other)) {
                            return false;
                        }
                        Entity modifyTarget = other.getModifyTarget();
                        return modifyTarget == linked || modifyTarget == Entity.this;
                    }
                };
                nearestTarget = Game.world.entityIndex.findNearest(this, query);
                if (nearestTarget != null) return;
                // fall back to whatever the linked entity is working on
                Entity linkedTarget = linked.getModifyTarget();
                // The fallback skips a target that is this unit itself, so the guard is not sent
                // to act on itself.
                if (linkedTarget != this && isActiveTarget(linkedTarget) && canTarget(linkedTarget)) {
                    nearestTarget = linkedTarget;
                    return;
                }
            } else {
                // An unusable linked entity is logged only when it is not a player unit; the link
                // itself is kept.
                if (!linked.hasAuthState()) {
                    Logger.log.warn(this + " has an invalid linked entity (" + linked + ") linkedTo=" + slotState.slot);
                }
            }
        } else {
            SearchQuery query = sharedQuery;
            query.rule = def.visionRule;
            query.includeSelf = false;
            query.mode = SearchQuery.SearchMode.VIEW_RANGE;
            query.limit = 0;
            query.filter = null;
            nearestTarget = validOrNull(Game.world.entityIndex.findNearest(this, query));
        }
    }

    /**
     * Target search for other AI units, tried in a fixed order where the first hit returns. Units
     * with tier 0 look only for a nearestTarget. Others try, in order: something to flee by
     * attackRule, something to chase when stamina is below 50%, a vision target (or, when linked,
     * a unit working on the linked player), something to chase below 90%, the linked entity to
     * follow, and finally the nearest unit matching moveRule.
     */
    private void findFollowTarget() {
        // An immobile unit only watches. The result is not passed through validOrNull here; think
        // checks it later with isActiveTarget.
        if (def.tier == 0) {
            SearchQuery query = sharedQuery;
            query.rule = def.visionRule;
            query.includeSelf = false;
            query.mode = SearchQuery.SearchMode.VIEW_RANGE;
            query.limit = 0;
            query.filter = null;
            nearestTarget = Game.world.entityIndex.findNearest(this, query);
            return;
        }
        // Fleeing is skipped while a kind-eight slot link is assigned.
        if (def.attackRule.hasRestrictions() && !slotState.isKindEightAssigned()) {
            SearchQuery query = sharedQuery;
            query.rule = def.attackRule;
            query.includeSelf = false;
            query.mode = SearchQuery.SearchMode.VIEW_RANGE;
            query.filter = null;
            query.limit = 0;
            fleeEntity = Game.world.entityIndex.findNearest(this, query);
            if (fleeEntity != null) return;
        }
        boolean hasFlees = false;
        boolean hideNear = false;
        if (def.hidden && def.spellRule.hasRestrictions()) {
            // The stamina percentage sets how urgently the unit chases. At 45% both flags are set,
            // so it chases before looking at vision targets; at 70% it chases only after them; at
            // 95% it does not chase at all.
            final float stamina = (lifeState.stamina * 100 / def.height);
            hasFlees = stamina < 90;
            hideNear = stamina < 50;
        }
        if (hideNear) {
            SearchQuery query = sharedQuery;
            query.rule = def.spellRule;
            query.includeSelf = false;
            query.mode = SearchQuery.SearchMode.VIEW_RANGE;
            query.filter = null;
            query.limit = 0;
            chaseEntity = Game.world.entityIndex.findNearest(this, query);
            if (chaseEntity != null) return;
        }
        if (def.visionRule.hasRestrictions()) {
            SearchQuery query = sharedQuery;
            // Vision searches here include the unit itself, unlike the flee and chase searches.
            query.includeSelf = true;
            if (slotState.isAssigned()) {
                final Entity linked = Game.getPlayer(slotState.slot);
                if (linked == null) {
                    slotState.reset();
                } else if (isUsable(linked)) {
                    query.rule = null;
                    query.mode = SearchQuery.SearchMode.VIEW_RANGE;
                    query.limit = 0;
                    query.filter = new SearchQuery.EntityFilter() {
                        @Override
                        public boolean matches(Entity other) {
                            if (!Entity.this.canTarget(other)) {
                                return false;
                            }
                            Entity modifyTarget = other.getModifyTarget();
                            return modifyTarget == linked || modifyTarget == Entity.this;
                        }
                    };
                    nearestTarget = Game.world.entityIndex.findNearest(this, query);
                    if (nearestTarget != null) return;
                    // fall back to whatever the linked entity is working on
                    Entity linkedTarget = linked.getModifyTarget();
                    if (linkedTarget != this && isActiveTarget(linkedTarget) && canTarget(linkedTarget)) {
                        nearestTarget = linkedTarget;
                        return;
                    }
                } else {
                    if (!linked.hasAuthState()) {
                        Logger.log.warn(this + " has an invalid linked entity (" + linked + ") linkedTo=" + slotState.slot);
                    }
                }
            } else {
                // aimMode 1 searches all units instead of only those within view range.
                query.mode = def.moveSettings.aimMode == 1 ? SearchQuery.SearchMode.ALL : SearchQuery.SearchMode.VIEW_RANGE;
                query.limit = 0;
                query.rule = def.visionRule;
                query.filter = null;
                nearestTarget = Game.world.entityIndex.findNearest(this, query);
                if (nearestTarget != null) return;
            }
        }
        if (hasFlees) {
            SearchQuery query = sharedQuery;
            query.rule = def.spellRule;
            query.includeSelf = false;
            query.mode = SearchQuery.SearchMode.VIEW_RANGE;
            query.filter = null;
            query.limit = 0;
            chaseEntity = Game.world.entityIndex.findNearest(this, query);
            if (chaseEntity != null) return;
        }
        // With an assigned link, the linked id is followed directly. The lookup result is kept
        // even if the unit is not usable; think filters it with isActiveTarget.
        if (slotState.isAssigned()) {
            followEntity = Game.world.entityIndex.getById(slotState.slot);
            if (followEntity != null) return;
        } else {
            followEntity = null;
        }
        // Last resort: the nearest unit allowed by moveRule in GREATER mode, including the unit
        // itself, becomes the one to follow.
        if (def.moveRule.hasRestrictions()) {
            SearchQuery query = sharedQuery;
            query.rule = def.moveRule;
            query.includeSelf = true;
            query.mode = SearchQuery.SearchMode.GREATER;
            query.filter = null;
            query.limit = 0;
            followEntity = Game.world.entityIndex.findNearest(this, query);
        }
    }

    /**
     * Respawn in place. It registers the position, refills health and stamina from the def, clears
     * infection, calls container.resetSlots, restarts the brain, and announces event 17 to nearby
     * units and, for a player unit, to its own connection.
     */
    private void activate() {
        dropTimer = 1;
        Game.world.registerPosition(this, pos2);
        updateTileInfo();
        pos2.stamp();
        // A fresh MoveEvent with the respawn position is queued for the next sendChanges.
        trackedDna = new MoveEvent();
        trackedDna.id = id;
        trackedDna.x = getPosX();
        trackedDna.y = getPosY();
        resetPathing();
        lifeState.health = def.width;
        lifeState.stamina = def.height;
        lifeState.infection = 0;
        // Only phase 1 units lose their counter on respawn; units in other phases keep theirs.
        if (def.phase == 1) {
            lifeState.counter = 0;
        }
        lifeState.stamp();
        container.resetSlots();
        resetBrain();
        sendEvent((byte) 17, id, false);
        sendEventTo((byte) 17, def.id);
    }

    /**
     * Periodic item spawn from def.trigger. Every trigger.delay evolve calls, a unit with a free
     * slot spawns a random unit from triggerIds at its own position and stores it in the slot that
     * findSlot gives. A hidden-def unit with no stamina skips the round, and so does a unit with a
     * full container.
     */
    private void spawnCarriedItem() {
        TriggerData trigger = def.trigger;
        if (trigger == null) return;
        if (def.hidden && lifeState.stamina <= 0) return;
        if (ticks % trigger.delay != 0) return;
        if (!container.hasEmptySlot()) {
            return;
        }
        final short[] triggers = def.trigger.triggerIds;
        final Unit spawnDna = DnaRegistry.getById(triggers[GameMath.randomIndex(triggers.length - 1)]);
        final byte slot = container.findSlot(spawnDna);
        // A negative slot ends the round before anything is spawned.
        if (slot < 0) {
            return;
        }
        final entity.Entity spawn = Game.world.spawn(spawnDna, getPosX(), getPosY());
        spawn.pickState.parentId = id;
        spawn.pickState.slot = slot;
        spawn.pickState.stamp();
        ((EntityContainer) container).put(spawn);
    }

    /**
     * Copies pos2 into eventLog only when pos2 has a newer stamp than the last copy, and numbers
     * the copies 1, 2, 3 and onward.
     */
    private void updateEventLog(float dt) {
        if (lastEventTime >= pos2.lastModified) return;
        lastEventTime = pos2.lastModified;
        counter++;
        eventLog.id = id;
        eventLog.copyFrom(pos2);
        eventLog.timestamp = counter;
    }

    /**
     * Advances this unit's flight and moves it along. On contact with an awake target, the flying
     * unit applies its own def to the target (events 9 and 10). If the target has autoCast and its
     * groups match, the target applies its def back to the flyer. Contact always ends the flight,
     * and a looping animation leaves the flyer dormant at the end.
     */
    private void updatePendingMove(float dt) {
        if (pendingMove == null) return;
        Entity target = pendingMove.target;
        boolean hasMore = pendingMove.update(dt);
        pos2.x = pendingMove.position.x;
        pos2.y = pendingMove.position.y;
        // Here isFriendly counts as contact: the same unit, a unit held by this one, or any unit
        // within def.attackSpeed.
        if (target.isAwake() && isFriendly(target)) {
            if (tryAttack(target, this)) {
                target.lifeState.stamp();
                sendEvent((byte) 9, target.id, true);
                target.sendEvent((byte) 10, id, true);
            }
            if (target.def.autoCast && TargetGroups.matchesMask(target.def.includeGroups, def.spawnTick)) {
                if (target.tryAttack(this, target)) {
                    lifeState.stamp();
                }
            }
            hasMore = false;
        }
        if (!hasMore) {
            if (pendingMove.animation.looping) {
                dormant = true;
            }
            pendingMove = null;
        }
    }

    /**
     * Countdown for phase 2 and 3 units: lifeState.counter rises by one per second. When it
     * reaches def.frameCount, a phase 2 unit spreads its effect over def.cost and zeroes its own
     * health, while a phase 3 unit turns into a random unit from def.cooldown. With frameCount 3,
     * and timer and counter both starting at zero, this fires about two seconds after the first
     * tick, because the first count happens at once.
     */
    private void tickMorph(float dt) {
        if (def.phase != 2 && def.phase != 3) {
            return;
        }
        morphTimer -= dt;
        if (morphTimer > 0) {
            return;
        }
        // The timer resets to a full second instead of carrying the overshoot, so the counts can
        // drift by up to one tick.
        morphTimer = 1;
        lifeState.counter++;
        lifeState.stamp();
        if (lifeState.counter < def.frameCount) {
            return;
        }
        if (def.phase == 2) {
            spreadAttack(this, def.cost);
            sendOwnEvent((byte) 9, true);
            lifeState.health = 0;
            lifeState.counter = 0;
            lifeState.stamp();
        } else {
            CooldownData cooldown = def.cooldown;
            if (cooldown != null) {
                Unit next = DnaRegistry.pickRandomFrom(cooldown.ids);
                if (next != null) {
                    morphInto(next);
                }
            }
        }
    }

    /**
     * Spawns a unit at a random point up to radius away on each axis, clamped into [1, world size
     * - 1]. With skipChecks the unit is spawned unconditionally. Otherwise it is refused at night
     * when its score has flag 16384, when it has a hidden def and this unit has no stamina, or
     * when the world's spawn check fails. append adds terrain and occupancy checks.
     */
    private Entity spawnNearby(Unit spawnDna, float radius, boolean skipChecks, boolean append) {
        float x = getPosX();
        float y = getPosY();
        float randX = GameMath.clamp(x + GameMath.randomBetween(-radius, radius), 1, Game.world.size - 1);
        float randY = GameMath.clamp(y + GameMath.randomBetween(-radius, radius), 1, Game.world.size - 1);
        if (skipChecks) {
            return Game.world.spawn(spawnDna, randX, randY);
        }
        boolean night = Game.world.environment.isNight();
        if (night && ActionFlags.hasFlag(spawnDna.score, 16384)) return null;
        if (append) {
            // The grid is indexed [row][column], so y comes first.
            PathNode targetNode = Game.world.grid.nodes[GameMath.toCell(randY)][GameMath.toCell(randX)];
            Unit terrain = targetNode.currentTerrain;
            // Terrain with regen 100 or more takes no spawns. A unit with a deaths mask needs at
            // least one bit in common with the terrain's kills: deaths 0b0110 fits kills 0b0100
            // but not 0b1001.
            if (terrain.regen >= 100) {
                return null;
            }
            int mod = spawnDna.deaths;
            if (mod > 0 && (terrain.kills & mod) == 0) {
                // incompatible unit with this terrain
                return null;
            }
            // Any unit already on the cell blocks the spawn.
            Entity first = (Entity) targetNode.getFirstOccupant();
            if (first != null) {
                return null;
            }
        }
        if (spawnDna.hidden && lifeState.stamina <= 0) return null;
        if (!Game.world.entityIndex.canSpawnUnit(spawnDna)) return null;
        return Game.world.spawn(spawnDna, randX, randY);
    }

    /**
     * Death drops come in three stages. First, each item in the container survives with a chance
     * of path.mode percent (100 without a path) and lands within 0.6 of the body. Second, each
     * modifier entry spawns its unit when a roll from 0 to 100 is at most drop.rate. Third, the
     * path entries add fixed amounts of units.
     */
    private void rollDrops() {
        if (container.hasOwner()) {
            float baseChance = 100;
            PathData path = def.path;
            if (path != null) {
                baseChance = path.mode;
            }
            // With path.mode 30, a roll of 45 removes the item and a roll of 12 drops it. An item
            // that cannot be dropped at that spot is removed as well.
            for (Entity item : container.allItems()) {
                float rand = GameMath.randomUpTo(100);
                if (rand >= baseChance) {
                    Logger.log.info(item + " removed on drop rand=" + rand + " dropChance=" + baseChance);
                    item.removed = true;
                    continue;
                }
                float r1 = GameMath.randomBetween(-0.6f, 0.6f);
                float r2 = GameMath.randomBetween(-0.6f, 0.6f);
                if (!dropItem(item, getPosX() + r1, getPosY() + r2)) {
                    item.removed = true;
                }
            }
        }

        if (def.modifiers != null) {
            for (Modifier drop : def.modifiers) {
                final Unit dropDna = DnaRegistry.getById(drop.id);
                float chance = GameMath.randomUpTo(100);
                if (chance <= drop.rate) {
                    Logger.log.info(this + " drop item hit: " + dropDna + " " + chance + "/" + drop.rate);
                    // drop.duration serves as the scatter radius and drop.active as skipChecks, so
                    // spawnNearby's checks can refuse modifier drops.
                    final Entity spawn = spawnNearby(dropDna, drop.duration, drop.active, false);
                    if (spawn != null) {
                        spawn.sendOwnEvent((byte) 11, true);
                    }
                } else {
                    Logger.log.info(this + " drop item missed: " + dropDna);
                }
            }
        }

        // A unit that is itself inside a container makes no fixed path drops.
        if (pickState.hasParent()) return;
        PathData path = def.path;
        if (path == null) return;
        final short[] pathIds = path.pathIds;
        final float radius = path.length;
        // The bound i < length - 1 reads only complete entries, so a trailing odd value is
        // ignored. For example, {3, 40} spawns three units of id 40 without checks.
        for (int i = 0; i < pathIds.length - 1; i += 2) {
            // pathIds holds pairs of amount and dna id
            int amount = pathIds[i];
            final Unit dropDna = DnaRegistry.getById(pathIds[i + 1]);
            while (amount > 0) {
                Entity spawn = spawnNearby(dropDna, radius, true, false);
                if (spawn != null) {
                    spawn.sendOwnEvent((byte) 11, true);
                }
                amount--;
            }
        }
    }

    /**
     * Credits the unit's last attacker once. tick calls this while the unit is dormant, and
     * attacker is cleared at the end, so later ticks return at the first check. Units with group
     * flag 8192 announce event 14 to everyone; others tell only the attacker, and that reaches a
     * connection only when the attacker is a player unit.
     */
    private void notifyKill() {
        if (attacker == null) return;
        if (!attacker.active) return;
        if (attacker.def == null) return;

        if (TargetGroups.matchesMask(def.spawnTick, 8192)) {
            Game.entities.broadcast(22, new ObjectiveEvent(-1, (byte) 14, (short) def.id));
        } else {
            attacker.sendEventTo((byte) 14, def.id);
        }
        // An attacker with a nonzero phase gains def.facing on its counter, and, if it is in phase
        // 1, a kill in its score.
        if (attacker.def.phase != 0) {
            byte reward = def.facing;
            if (reward != 0) {
                attacker.addCounter(reward);
                attacker.countHit((short) def.facing);
            }
        }
        Logger.log.info(this + " killed by " + attacker + " counter=" + attacker.lifeState.counter);
        attacker = null;
    }

    /**
     * Moves the unit one tick. A unit with a parent entity takes its target position from the
     * parent. Otherwise it steps along its path by getAttackRange and stamps pos2 on a move over
     * 0.1 or on a tile change. A tile change also refreshes the tracker, the terrain stamina gain
     * and the tile data.
     */
    private void updateMovement(float dt) {
        if (slotState.isKindFourAssigned()) return;
        final Entity parent = getParentEntity();
        if (parent != null) {
            pos2.setTarget(parent.pos2);
            updateTileInfo();
            if (positionChanged()) {
                updateTrackerIndex();
            }
            return;
        }
        if (!hasPath()) return;
        // A set moving flag pauses path stepping.
        if (moving) return;

        final float range = getAttackRange();
        path.step(range, dt, pos2);
        if (hasMovedEnough()) {
            pos2.stamp();
        }
        if (positionChanged()) {
            pos2.stamp();
            updateTrackerIndex();
            regenFromAbility();
            updateTileInfo();
        }
    }

    /**
     * Player units and equipped items run their task every tick. Other units inside a container do
     * not, and neither do units in flight.
     */
    private void tickBrain(float dt) {
        if (hasAuthState()) {
            brain.tickTask(dt);
        } else if (pickState.hasNegativeSlot()) {
            brain.tickTask(dt);
        } else if (pickState.hasParent()) {
            return;
        } else if (pendingMove != null) {
            return;
        } else {
            brain.tickTask(dt);
        }
    }

    /**
     * Runs each tick for units with a slot kind. An unusable linked player clears the kind. A
     * usable one has its wanderCounter set back to 1, so its next think call decrements it to 0
     * and does not wander.
     */
    private void validateLink() {
        if (slotState.kind == 0) return;
        Entity linked = Game.getPlayer(slotState.slot);
        if (!isUsable(linked)) {
            slotState.clearKind();
        } else {
            linked.wanderCounter = 1;
        }
    }

    /**
     * Active units claim their tile in the path finder; inactive ones are released from it.
     */
    private void updateSpatialIndex() {
        if (active) {
            Game.world.pathFinder.claimTile(this, getX(), getY());
        } else {
            Game.world.pathFinder.releaseUnit(this);
        }
    }

    /**
     * Sets visibility in the tracker: a free unit or an equipped item is visible, and an item
     * stored in a container is not. An inactive unit is taken off its node instead.
     */
    private void updateTrackerIndex() {
        if (active) {
            boolean visible = !pickState.hasParent() || pickState.hasNegativeSlot();
            Game.world.tracker.updateVisibility(this, visible);
        } else if (node != null) {
            node.remove(this);
            node = null;
        }
    }

    private void resetMinutesAlive() {
        scoreState.minutesAlive = 0;
        scoreState.stamp();
    }

    /**
     * Checks run in order. First, the unit this one views (charState.viewing), or an item held by
     * that unit. Then player units, which are seen when authorized. Then mode 1 units and units
     * linked to this one. Items are seen by their holder, hidden when stored, and seen along with
     * their holder when equipped. Anything else must be within def.sightRange; a range of 10 is
     * compared as 100 against the squared distance.
     */
    public boolean canSee(Entity entity) {
        if (def == null) return false;
        if (entity == null) return false;
        if (entity.def == null) return false;
        int viewerId = charState.viewing;
        // A negative viewing id turns off the viewing shortcut.
        if (viewerId >= 0) {
            if (viewerId == entity.id) {
                return true;
            }
            if (viewerId == entity.pickState.parentId) {
                return true;
            }
        }
        if (entity.hasAuthState()) {
            return entity.authorized;
        }
        if (entity.def.mode == 1) {
            return true;
        }
        if (entity.slotState.slot == id) {
            return true;
        }
        if (entity.pickState.hasParent()) {
            if (entity.pickState.parentId == id) {
                return true;
            }
            if (!entity.pickState.hasNegativeSlot()) {
                return false;
            }
            // An equipped item is visible exactly when its holder is, checked recursively up the
            // chain of holders.
            Entity holder = entity.getContainerOwner();
            return canSee(holder);
        }
        float ex = entity.getPosX();
        float ey = entity.getPosY();
        short sightRange = def.sightRange;
        return isWithinSquared(ex, ey, sightRange * sightRange);
    }

    /**
     * Adds to lifeState.counter, capped at 100, and sends event 34 when
     * AbilityParser.percentToLevel reports a higher level than before. A negative multiplier
     * lowers the counter with no lower bound.
     */
    public void addCounter(byte multiplier) {
        int before = AbilityParser.percentToLevel(lifeState.counter);
        lifeState.counter += multiplier;
        if (lifeState.counter > 100) lifeState.counter = 100;
        lifeState.stamp();
        int after = AbilityParser.percentToLevel(lifeState.counter);
        if (after > before) {
            sendOwnEvent((byte) 34, true);
        }
    }

    /**
     * Asks whether the given entity is equipped by this one: held here in a negative slot, and not
     * this unit itself.
     */
    public boolean isEquippedBy(Entity entity) {
        if (entity == null) return false;
        if (id == entity.id) return false;
        if (entity.pickState.parentId != id) return false;
        return entity.pickState.hasNegativeSlot();
    }

    /**
     * Sets temperature from the current terrain's elevation. Cold terrain is softened by
     * def.targetX: elevation -40 with targetX 0.25 gives -30, while elevation 20 gives 20.
     */
    public void updateSpeed() {
        if (activeDef == null) return;
        if (activeDef.elevation < 0) {
            lifeState.temperature = activeDef.elevation * (1 - def.targetX);
        } else {
            lifeState.temperature = activeDef.elevation;
        }
        lifeState.stamp();
    }

    /**
     * A path with zero steps counts as no path.
     */
    public boolean hasPath() {
        return path != null && path.stepCount > 0;
    }

    /**
     * Starts a flight for caller from this unit toward target. The BoundsState holds the start,
     * the end, the caller's id and the animation's duration. The caller takes this unit's
     * damageScale and credit link, and leaves this unit's container.
     */
    public void startPendingMove(Entity caller, Entity target, Animation animation) {
        BoundsState event = new BoundsState();
        event.minX = getPosX();
        event.minY = getPosY();
        event.maxX = target.getPosX();
        event.maxY = target.getPosY();
        event.id = caller.id;
        event.scale = animation.duration;
        caller.pendingMove = new ProcessingContext(event, animation, target);
        // A negative secondarySlot here links the caller to this unit. A positive one is passed
        // on, so chained flights keep crediting the first controller.
        final int currentLink = slotState.secondarySlot;
        if (currentLink < 0) {
            caller.slotState.secondarySlot = id;
        } else {
            caller.slotState.secondarySlot = currentLink;
        }
        caller.pickState.clearStamped();
        caller.damageScale = damageScale;
        container.remove(caller);
    }

    public boolean canInteract() {
        if (hasAuthState()) {
            return authorized && active;
        }
        return active;
    }

    /**
     * Replaces the def through applyDnaState, then cuts health and stamina down to the new caps.
     * The short casts drop fractions, so 12.7 health becomes 12.
     */
    public void changeDna(Unit newDna) {
        dnaState.dna = newDna;
        applyDnaState(dnaState);
        lifeState.health = (short) Math.min(lifeState.health, def.width);
        lifeState.stamina = (short) Math.min(lifeState.stamina, def.height);
        lifeState.stamp();
        Logger.log.info(this + " changed dna to: " + def);
    }

    public boolean isStaticUnit() {
        if (def == null) return false;
        return def.mode == 1;
    }

    public void clearNearestTarget() {
        nearestTarget = null;
    }

    public boolean hasFlag64() {
        return (lifeState.flags & 0x40) == 64;
    }

    public void clearChaseTarget() {
        chaseEntity = null;
    }

    /**
     * A carried unit reports its parent entity's walk, recursively.
     */
    public boolean hasValidReach() {
        Entity parentEntity = getParentEntity();
        if (parentEntity != null) {
            return parentEntity.hasValidReach();
        }
        return pendingReach != null && pendingReach.isValid();
    }

    public void clearFleeTarget() {
        fleeEntity = null;
    }

    /**
     * Compares team targets. Returns false when this unit has no owner or the other unit is not a
     * player unit; otherwise true when this unit's owner and the other unit have different
     * charState.target values.
     */
    public boolean isDifferentTeam(Entity other) {
        if (owner == null) return false;
        if (!other.hasAuthState()) return false;
        return owner.charState.target != other.charState.target;
    }

    public void clearFollowTarget() {
        followEntity = null;
    }

    public boolean hasFlag32() {
        return (lifeState.flags & 0x20) == 32;
    }

    /**
     * Applies a client-reported position. Moves are ignored while the unit is inactive, during the
     * second after activate, while it is linked by kind four or a parent link, for non-finite
     * values, and for cells the path finder rejects. The brain and the path are reset at the end,
     * so the client's move replaces any AI walk.
     */
    public void onMoveEvent(MoveEvent event) {
        if (!active) return;
        if (dropTimer > 0) return;
        if (slotState.isKindFourAssigned()) return;
        if (slotState.hasParentLink()) return;
        if (!Float.isFinite(event.x) || !Float.isFinite(event.y)) return;
        if (!Game.world.pathFinder.isValid(GameMath.toCell(event.x), GameMath.toCell(event.y))) {
            Logger.log.info(this + " move to " + event.x + ":" + event.y + " - invalid location");
            return;
        }
        Entity.tmpVector.set(event.x - getPosX(), event.y - getPosY());
        // A zero-length move keeps the old rotation, since a zero vector has no angle.
        if (tmpVector.length() > 0) {
            pos2.rotation = tmpVector.asVector().angle();
        }
        // velocity is derived from the jump to the reported position
        pos2.velX = (event.x - pos2.x) * 0.1f * pos2.speed;
        // Each axis scales the jump by 0.1 and by speed: moving x from 10 to 12 at speed 2 gives
        // velX 0.4.
        pos2.velY = (event.y - pos2.y) * 0.1f * pos2.speed;
        pos2.x = event.x;
        pos2.y = event.y;
        pos2.stamp();

        if (this.positionChanged()) {
            this.updateTileInfo();
            this.updateTrackerIndex();
            this.regenFromAbility();
        }

        resetBrain();
        resetPathing();
    }

    public boolean isAtReachTarget() {
        final Entity parent = getParentEntity();
        if (parent != null) {
            return parent.isAtReachTarget();
        }
        return pendingReach != null && pendingReach.isAtTarget();
    }

    /**
     * Applies attacker's def to caller, scaled by this unit's state. Items whose def.spawnCount is
     * nonzero work only while equipped. If the attacker has an area (def.cost) and its search
     * finds anyone, the area path replaces the direct hit. Otherwise the deltas are scaled by this
     * unit's stamina, its phase 1 counter and both damageScales, and the caller records who gets
     * the credit.
     */
    public boolean tryAttack(Entity caller, Entity attacker) {
        if (attacker.def.spawnCount != 0 && !attacker.pickState.hasNegativeSlot()) {
            Logger.log.info(this + " cannot modify " + caller + " with " + attacker + " because it's not equipped");
            return false;
        }
        Entity effectOwner = attacker.resolveController();
        if (attacker.spreadAttack(effectOwner, attacker.def.cost)) {
            return true;
        }
        // Stamina factor: twice the stamina share, capped at 1 and set to 0.1 at zero stamina. 20
        // of 50 stamina gives 0.8, and 30 of 50 gives 1.
        float ratio = (lifeState.stamina / def.height) * 2;
        float radiusDecay;
        if (ratio > 1) {
            radiusDecay = 1;
        } else if (ratio <= 0) {
            radiusDecay = 0.1f;
        } else {
            radiusDecay = ratio;
        }
        float modifier = attacker.def.damageMin < 0 ? 1 - caller.getDamageReduction() : 1;
        // Phase 1 units hit harder as their counter grows: a counter of 50 multiplies by 1.5.
        float counterDecay = def.phase == 1 ? 1 + (float) lifeState.counter / 100 : 1;
        radiusDecay *= counterDecay;
        radiusDecay *= damageScale;
        radiusDecay *= caller.damageScale;
        float damageDeltaMin = attacker.def.damageMin * radiusDecay * modifier;
        float damageDeltaMax = attacker.def.damageMax * radiusDecay;
        float rangeDelta = attacker.def.range * radiusDecay;
        float priorityDelta = attacker.def.priority * radiusDecay;
        // A player unit's tool loses one health per use, and only when it sits in a negative slot.
        if (hasAuthState()) {
            consumeItem(1, attacker);
        }
        caller.needsUpdate = true;
        caller.attacker = effectOwner;
        return caller.applyStatDelta(damageDeltaMin, damageDeltaMax, rangeDelta, priorityDelta, true);
    }

    /**
     * Wears an equipped item down by healthDelta. At zero health the item is dropped at this
     * unit's feet, and this unit's player, if it has one, gets event 29. Null and unequipped items
     * are ignored.
     */
    public void consumeItem(float healthDelta, Entity caller) {
        if (caller == null) return;
        if (!caller.pickState.hasNegativeSlot()) return;
        caller.lifeState.health -= healthDelta;
        if (caller.lifeState.health <= 0) {
            Logger.log.info(this + " equip " + caller + " consumed");
            caller.lifeState.health = 0;
            dropItem(caller, getPosX(), getPosY());
            sendEventTo((byte) 29, caller.def.id);
        }
        caller.lifeState.stamp();
    }

    /**
     * Turns the unit into newDna in place, keeping health and stamina as shares of the caps: 30 of
     * 60 health becomes 40 of 80. An item inside a container is removed if flag 2 is missing from
     * the new def's score. A unit whose new def cannot stand on its tile is removed too. A new def
     * without an inventory removes the unit's contents.
     */
    public void morphInto(Unit newDna) {
        final PathFinder pathFinder = Game.world.grid;
        // The tile claim is released first and restored by updateSpatialIndex after the change; a
        // refused morph leaves it released.
        pathFinder.releaseUnit(this);
        if (pickState.hasParent() && !ActionFlags.hasFlag(newDna.score, 2)) {
            Logger.log.info(this + " morphing inside a container, but cannot be picked");
            markRemoved();
            return;
        }
        final int x = getX();
        final int y = getY();
        if (pathFinder.canPass(newDna, x, y)) {
            if (newDna.inventory == null && container.hasOwner()) {
                for (Entity item : container.allItems()) {
                    item.markRemoved();
                }
                container.clearAll();
            }

            // The shares are taken before init replaces def, and the caps with it.
            float healthPct = lifeState.health / def.width;
            float staminaPct = lifeState.stamina / def.height;
            init(newDna, getPosX(), getPosY(), pos2.rotation, newDna.width, newDna.height);
            lifeState.health = Math.min(healthPct * newDna.width, newDna.width);
            lifeState.stamina = Math.min(staminaPct * newDna.height, newDna.height);
            lifeState.counter = 0;
            lifeState.stamp();
            // A named character state is stamped again so it goes out with the next sendChanges.
            if (charState.name != null && charState.lastModified > 0) {
                charState.stamp();
            }
            // The old walk goal is dropped along with the old def.
            pendingReach = null;
            updateSpatialIndex();
            updateTrackerIndex();
        } else {
            PathNode sourceNode = pathFinder.getNode(x, y);
            if (sourceNode != null && !sourceNode.isFirstOccupant(this)) {
                Logger.log.info(this + " tried to morph to " + newDna.name + " at an invalid location: " + x + ":" + y + " " + sourceNode.currentTerrain.name +
                        " density=" + sourceNode.currentTerrain.regen + " surface=" + sourceNode.currentTerrain.kills + " mobility=" + newDna.deaths);
            }
            markRemoved();
        }
    }

    public boolean hasAuthState() {
        return authState != null;
    }

    public boolean isAuthorized() {
        return authState != null && authorized;
    }

    public boolean pickUp(Entity item) {
        return placeInSlot(item, container.findSlot(item.def));
    }

    /**
     * A negative slot goes through addToContainer, which picks its own slot with findSlot; a slot
     * of zero or more is used as given.
     */
    public boolean placeInSlot(Entity caller, byte slot) {
        if (canPick(caller, slot)) {
            if (slot < 0) {
                addToContainer(caller);
            } else {
                insertAt(caller, slot);
            }
            return true;
        }
        return false;
    }

    /**
     * Starts a walk to a point; a carried unit passes the request to its parent entity. The
     * pauseCount comparison only adds a log line.
     */
    public boolean reachPoint(float x, float y) {
        if (Game.pauseCount == id) {
            Logger.log.info(this + " reach(" + x + "," + y + ")");
        }
        final Entity parentEntity = getParentEntity();
        if (parentEntity != null) {
            return parentEntity.reachPoint(x, y);
        }
        pendingReach = new ReachTask(this, this, x, y);
        moving = false;
        return pendingReach.refresh();
    }

    /**
     * Drops one item out of this container at x,y when canDrop allows it. dropAt runs on the item
     * first, and then the container forgets the item.
     */
    public boolean dropItem(Entity item, final float x, final float y) {
        if (!canDrop(item, x, y)) {
            Logger.log.info(this + " cannot drop " + item + " at " + x + ":" + y);
            return false;
        }
        item.dropAt(x, y);
        container.remove(item);
        return true;
    }

    public boolean reachEntity(final Entity target) {
        return reachPair(this, target);
    }

    public float distanceTo(Entity other) {
        float a = getPosX() - other.getPosX();
        float b = getPosY() - other.getPosY();
        return (float) Math.sqrt(a * a + b * b);
    }

    /**
     * Starts a walk that brings source to target. When target is not held by source, a carried
     * unit hands the request to its parent. Both ends must be valid targets, otherwise the walk is
     * cleared. Asking again for the same destination keeps the running walk and returns true
     * without computing a new path.
     */
    public boolean reachPair(final Entity source, final Entity target) {
        if (source.id != target.pickState.parentId) {
            final Entity entity = this.getParentEntity();
            if (entity != null) {
                return entity.reachPair(source, target);
            }
        }
        moving = false;
        if (!isActiveTarget(source) | !isActiveTarget(target)) {
            pendingReach = null;
            return false;
        }
        if (pendingReach != null && pendingReach.destination == target) return true;
        pendingReach = new ReachTask(this, source, target);
        return pendingReach.refresh();
    }

    public float squaredDistanceTo(Entity other) {
        float a = getPosX() - other.getPosX();
        float b = getPosY() - other.getPosY();
        return a * a + b * b;
    }

    /**
     * Both paths reach units near this one. withId names the other party, and is -1 when the event
     * concerns only this unit, as sendOwnEvent sends it.
     */
    public void sendEvent(byte type, int withId, boolean reliable) {
        if (reliable) {
            Game.entities.sendNearby(this, new ReactEvent(id, type, withId));
        } else {
            Game.entities.sendNearbyUnreliable(this, new ReactEvent(id, type, withId));
        }
    }

    /**
     * Moves equip into slot, which canEquip requires to equal equip's def.spawnCount. An item
     * already in that slot is moved out: into the slot equip came from when equip was held here,
     * otherwise into the slot findSlot picks. If that slot is -128, the item is dropped at this
     * unit's feet.
     */
    public boolean equipItem(final Entity equip, byte slot) {
        if (!canEquip(equip, slot)) {
            Logger.log.info(this + " equipItem() cannot equip " + equip + " into " + slot);
            return false;
        }
        Entity stripItem = container.getAt(slot);
        if (stripItem == equip) {
            Logger.log.info(this + " equipItem() equipped == equip");
            return false;
        }
        if (stripItem != null) {
            if (equip.pickState.parentId == id) {
                stripItem.pickState.slot = equip.pickState.slot;
            } else {
                stripItem.pickState.slot = container.findSlot(stripItem.def);
            }
            Logger.log.info(this + " equipItem() stripped " + stripItem + " into " + stripItem.pickState.slot);
            if (stripItem.pickState.slot == -128) {
                dropItem(stripItem, getPosX(), getPosY());
            } else {
                stripItem.pickState.stamp();
                container.put(stripItem);
            }
        }
        equip.pickState.parentId = id;
        equip.pickState.slot = slot;
        equip.pickState.stamp();
        container.put(equip);
        Logger.log.info(this + " equipped " + equip);
        return true;
    }

    public void sendOwnEvent(byte type, boolean reliable) {
        sendEvent(type, -1, reliable);
    }

    /**
     * Slow growth step for world units. A free unit spawns group members near itself while the
     * world holds fewer than 50000 entities, then may produce carried items. Free units also morph
     * every def.cooldown.index calls, turn dormant when that id list is empty, or are removed
     * after every def.lightMode calls. needsUpdate ends up true unless def.wrapRange excludes the
     * current time, and a damaged hidden-def unit stays updated either way.
     */
    public void evolve() {
        // ticks counts up even for removed units and units without a def.
        ticks++;

        if (removed) {
            Logger.log.info(this + " evolve() called on a removed entity");
            return;
        }
        if (def == null) {
            Logger.log.warn(this + " dna is not activated yet active=" + active);
            return;
        }

        // Nothing more happens while the terrain's timers report complete.
        if (activeDef != null && activeDef.timers.isComplete()) {
            return;
        }

        boolean picked = pickState.hasParent();
        // The 50000 cap counts every entity in the index. A picked unit skips spawning and
        // everything after it.
        if (!picked && Game.world.entityIndex.size() < 50000) {
            for (Group group : def.groups) {
                if (ticks % group.minCount == 0) {
                    Unit dna = DnaRegistry.pickRandomFrom(group.ids);
                    if (dna != null) {
                        if (Game.world.generating) {
                            // only units without movement are spawned while limited
                            if (dna.tier == 0) {
                                spawnNearby(dna, group.maxCount, false, true);
                            }
                        } else {
                            spawnNearby(dna, group.maxCount, false, true);
                        }
                    }
                }
            }
            spawnCarriedItem();
        }
        if (picked) return;
        CooldownData cooldown = def.cooldown;
        if (cooldown != null && cooldown.index > 0 && ticks % cooldown.index == 0) {
            final short[] ids = cooldown.ids;
            if (ids.length > 0) {
                Unit next = DnaRegistry.getById(ids[GameMath.randomIndex(ids.length - 1)]);
                // cooldown.active lets the morph go ahead without the world's spawn check.
                if (def.cooldown.active || Game.world.entityIndex.canSpawnUnit(next)) {
                    morphInto(next);
                }
            } else {
                dormant = true;
            }
        } else if (def.lightMode > 0 && ticks % def.lightMode == 0) {
            markRemoved();
        }
        needsUpdate = true;
        if (def.wrapRange != null) {
            needsUpdate = def.wrapRange.contains(Game.world.environment.currentTime());
        }
        if (def.hidden && lifeState.health < def.width) {
            needsUpdate = true;
        }
    }

    /**
     * A player unit is only deauthorized; tick treats it as frozen, so it stays in the world.
     * Other units are marked removed and leave the index on their next tick.
     */
    public void markRemoved() {
        if (hasAuthState()) {
            authorized = false;
        } else {
            removed = true;
        }
    }

    public void resetCounter() {
        lifeState.counter = 0;
        lifeState.stamp();
    }

    /**
     * Searches this unit's container first, then its holder's; returns null when neither has a
     * match.
     */
    public Entity findInInventory(short[] ids) {
        Entity item = container.findFirstWithId(ids);
        if (item != null) return item;
        final Entity holder = getContainerOwner();
        if (holder == null) return null;
        return holder.container.findFirstWithId(ids);
    }

    public void putInContainer(Entity other) {
        container.put(other);
    }

    /**
     * Throws IllegalStateException when there is no def, since the container is configured from
     * it.
     */
    public List<Entity> getContents() {
        if (def == null) {
            throw new IllegalStateException("getContainer dna not initialized: " + this);
        }
        return container.allItems();
    }

    /**
     * Turns by the given degrees: 350 + 20 gives 10, and 10 - 30 gives 340.
     */
    public void rotate(int rotation) {
        if (rotation > 0) {
            pos2.rotation = (pos2.rotation + rotation) % 360;
        } else {
            pos2.rotation += rotation;
            if (pos2.rotation < 0) {
                pos2.rotation += 360;
            }
        }
        pos2.stamp();
        Logger.log.info(this + " rotated to " + pos2.rotation);
    }

    public Entity getModifyTarget() {
        if (brain.getCurrentTask() instanceof ModifyTask) {
            return ((ModifyTask) brain.getCurrentTask()).target;
        }
        return null;
    }

    /**
     * Counts a kill for phase 1 units; hitPower does not change the count.
     */
    public void countHit(short hitPower) {
        if (def.phase != 1) {
            return;
        }
        scoreState.kills++;
    }

    /**
     * For a kind-four link, returns the linked player's def.exp; returns 0 without that link or
     * when the player is not a valid target.
     */
    public short getLinkedValue() {
        if (!slotState.isKindFourAssigned()) {
            return 0;
        }
        Entity linked = Entity.validOrNull(Game.getPlayer(slotState.slot));
        if (linked == null) return 0;
        return linked.def.exp;
    }

    /**
     * Sends each state stamped after changedSince to one receiver. eventLog goes reliably while
     * the unit is moving and unreliably at rest. The spawn notice and a dirty flight state are
     * one-shot: they are cleared by the first call that sends them, whatever that call's cutoff.
     */
    public void sendChanges(final Sender sender, final long changedSince) {
        if (dnaState.lastModified > changedSince) {
            sender.sendUnreliable(9, dnaState);
        }
        if (eventLog.lastModified > changedSince) {
            if (eventLog.isMoving()) {
                sender.send(11, eventLog);
            } else {
                sender.sendUnreliable(11, eventLog);
            }
        }
        if (lifeState.lastModified > changedSince) {
            sender.sendUnreliable(12, lifeState);
        }
        if (pickState.lastModified > changedSince) {
            sender.sendUnreliable(13, pickState);
        }
        if (charState.lastModified > changedSince) {
            sender.sendUnreliable(10, charState);
        }
        if (appearanceState.lastModified > changedSince) {
            sender.sendUnreliable(17, appearanceState);
        }
        if (slotState.lastModified > changedSince) {
            sender.sendUnreliable(14, slotState);
        }
        if (scoreState.lastModified > changedSince) {
            sender.sendUnreliable(5, scoreState);
        }
        if (trackedDna != null) {
            sender.sendUnreliable(20, trackedDna);
            trackedDna = null;
        }
        if (pendingMove != null && pendingMove.dirty) {
            sender.sendUnreliable(7, pendingMove.boundsState);
            pendingMove.dirty = false;
        }
    }

    /**
     * Picks the tool to use on query: the first equipped item whose includeGroups match query's
     * group mask, otherwise the unit itself. getContents throws when there is no def.
     */
    public Entity findMatchingItem(final Entity query) {
        final List<Entity> items = getContents();
        if (items == null) {
            return this;
        }
        for (Entity entity : items) {
            if (entity.pickState.hasNegativeSlot() && TargetGroups.matchesMask(entity.def.includeGroups, query.def.spawnTick)) {
                return entity;
            }
        }
        return this;
    }

    /**
     * Sends this player's connection one TeamMemberState per roster changed since lastUpdate.
     * Removed members are listed by id, and joinable ones are counted. The roster owner (teamName
     * equal to authState.name) gets flags 3 when not a member and 1 when a member; everyone else
     * gets their member status, or 0. Needs authState and a player slot.
     */
    public void refreshTeams() {
        final PlayerSlot ps = Game.entities.getPlayerSlot(id);
        Iterator iterator = Game.scheduler.getRostersUpdatedSince(lastUpdate).iterator();
        while (iterator.hasNext()) {
            TeamRoster scheduledRoster = (TeamRoster) iterator.next();
            final TeamMember member = scheduledRoster.getMember(id);
            final TeamMemberState rs = new TeamMemberState();
            for (TeamMember each : scheduledRoster.members.values()) {
                if (each.isRemoved()) {
                    rs.invitedMemberIds.add(each.id);
                } else if (each.isJoinable()) {
                    rs.teamSize++;
                }
            }
            boolean isOwner = scheduledRoster.teamName.equals(authState.name);
            rs.team = scheduledRoster.team;
            if (isOwner) {
                rs.memberFlags = (byte) (member == null ? 3 : 1);
            } else {
                rs.memberFlags = member == null ? (byte) 0 : member.status;
            }
            ps.connection.sendUnreliable(6, rs);
        }
        // The next call sees only rosters changed after this moment.
        lastUpdate = System.currentTimeMillis();
    }

    /**
     * Returns the linked player when there is a parent link. Otherwise it walks the chain of valid
     * follow targets and returns the first parent link found, or null.
     */
    public Entity getParentEntity() {
        if (slotState.hasParentLink()) {
            return Game.getPlayer(slotState.slot);
        } else if (isActiveTarget(followEntity)) {
            return followEntity.getParentEntity();
        }
        return null;
    }

    /**
     * Only player units with a connected slot get these objective events; every other case is
     * skipped without a message.
     */
    public void sendEventTo(byte type, int value) {
        if (!hasAuthState()) return;
        final PlayerSlot ps = Game.entities.getPlayerSlot(id);
        if (ps != null) ps.connection.sendUnreliable(22, new ObjectiveEvent(id, type, (short) value));
    }

    public Entity getContainerOwner() {
        if (!pickState.hasParent()) {
            return null;
        }
        return Game.world.entityIndex.getById(pickState.parentId);
    }

    /**
     * An empty state (no name and no positive target) is ignored, so it cannot wipe out the
     * current one.
     */
    public void applyCharState(final CharState state) {
        if (state.name != null || state.target > 0) {
            charState.copyFrom(state);
        }
    }

    /**
     * Re-applies the unit's own states to run their side effects: def, range and behaviour flag
     * from dnaState, and index updates from pos2. Dormancy is then rebuilt from health.
     */
    @Override
    public void onTick() {
        applyDnaState(dnaState);
        applyPosition(pos2);
        applyLifeState(lifeState);
        applyPickState(pickState);
        applyCharState(charState);
        applyAppearance(appearanceState);
        updateSpatialIndex();
        updateTrackerIndex();
        updateTileInfo();
        initTime = System.currentTimeMillis();
        dormant = lifeState.health <= 0;
        eventLog.id = id;
        eventLog.copyFrom(pos2);
    }

    /**
     * Keeps one PlayerEntry per unit. Score and character state are copied only when their stamps
     * differ from the copies, while team and ready are refreshed on every call.
     */
    public PlayerEntry getEntrySnapshot() {
        PlayerEntry snapshot = this.entrySnapshot;
        if (snapshot == null) {
            PlayerEntry entry = new PlayerEntry();
            this.entrySnapshot = entry;
            int entityId = entry.slot = id;
            entry.team = dnaState.id;
            ScoreState score = entry.scoreState;
            score.id = entityId;
            entry.charState.id = id;
            score.copyFrom(this.scoreState);
            this.entrySnapshot.charState.copyFrom(this.charState);
            PlayerEntry created = this.entrySnapshot;
            created.scoreState.lastModified = this.scoreState.lastModified;
            created.charState.lastModified = this.charState.lastModified;
            created.ready = authorized;
        } else {
            snapshot.team = dnaState.id;
            snapshot.ready = authorized;
            if (snapshot.scoreState.lastModified != this.scoreState.lastModified) {
                snapshot.scoreState.copyFrom(this.scoreState);
                this.entrySnapshot.scoreState.lastModified = this.scoreState.lastModified;
            }
            if (this.entrySnapshot.charState.lastModified != this.charState.lastModified) {
                this.entrySnapshot.charState.copyFrom(this.charState);
                this.entrySnapshot.charState.lastModified = this.charState.lastModified;
            }
        }
        return this.entrySnapshot;
    }

    /**
     * Copies the dna state and derives values from its def: squared reach from attackSpeed, a
     * random type, the container's slots, and hasBehaviour. hasBehaviour decides whether think
     * does anything, and it is set for mobile, hidden or time-windowed defs, defs with non-null
     * behaviours, and defs with vision restrictions.
     */
    public void applyDnaState(DnaState state) {
        dnaState.copyFrom(state);
        def = dnaState.dna;
        float reach = def.attackSpeed;
        rangeSquared = reach * reach;
        // type is re-rolled on every call, including each onTick.
        type = (byte) GameMath.randomIndex(58);
        container.configure(def);
        needsUpdate = true;
        hasBehaviour = def.tier > 0 || def.hidden || def.wrapRange != null || def.behaviours != null || def.visionRule.hasRestrictions();
    }

    /**
     * On removal, stored items are marked removed, the unit leaves its holder's container, and its
     * brain stops. def becomes null before the tile and tracker entries are updated, and then the
     * unit leaves the player list.
     */
    @Override
    public void onRemove() {
        Iterator<Entity> iterator = container.allItems().iterator();
        while (iterator.hasNext()) {
            iterator.next().removed = true;
        }
        Entity holder = getContainerOwner();
        if (holder != null) {
            holder.container.remove(this);
        }
        brain.reset();
        def = null;
        updateSpatialIndex();
        updateTrackerIndex();
        Game.world.players.remove(this);
    }

    public Entity getReachTarget() {
        return pendingReach != null ? pendingReach.getCurrentTarget() : null;
    }

    public void applyLifeState(LifeState state) {
        lifeState.copyFrom(state);
    }

    // picks a new behaviour for non-player units at random intervals
    public void think() {
        // Only units with behaviour that are neither players nor stored get here, and only after
        // dropCooldown has run out. A current nearest target within twice the sight range, or a
        // valid chase or flee target, keeps the old plan. Otherwise a new search runs, and the
        // first valid target among flee, chase, interact, nearest and follow gets a task. With
        // none of those, units whose def is visible may wander.
        if (!hasBehaviour) return;
        if (!needsUpdate) return;
        if (hasAuthState()) return;
        if (pickState.isStored()) return;
        if (dropCooldown > 0) return;
        // The cooldown is set before the early exits below, so even a kept plan waits out the full
        // 5 to 10 seconds.
        dropCooldown = GameMath.randomBetween(5, 10);
        if (isActiveTarget(nearestTarget) && isWithinRangeOf(nearestTarget, def.sightRange * 2)) return;
        if (isActiveTarget(chaseEntity)) return;
        if (isActiveTarget(fleeEntity)) return;
        if (slotState.isKindTwo()) {
            findViewTargets();
        } else {
            findFollowTarget();
        }
        if (isActiveTarget(fleeEntity)) {
            ActEvent event = new ActEvent();
            event.id = id;
            event.targetId = fleeEntity.id;
            event.action = -4;
            brain.assignEvade(event);
            return;
        }
        if (isActiveTarget(chaseEntity)) {
            ActEvent event = new ActEvent();
            event.id = id;
            event.targetId = chaseEntity.id;
            brain.assignConsume(event);
            return;
        }
        if (isActiveTarget(interactTarget)) {
            PairUpdate update = new PairUpdate();
            update.id = id;
            Entity target = interactTarget;
            update.toId = target.id;
            // findMatchingItem picks the tool, falling back to the unit itself.
            update.fromId = findMatchingItem(target).id;
            brain.assignModify(update);
            return;
        }
        if (isActiveTarget(nearestTarget)) {
            PairUpdate update = new PairUpdate();
            update.id = id;
            Entity target = nearestTarget;
            update.toId = target.id;
            update.fromId = findMatchingItem(target).id;
            brain.assignModify(update);
            return;
        }
        if (isActiveTarget(followEntity)) {
            if (followEntity.slotState.hasParentLink()) {
                return;
            }
            Entity target = followEntity;
            // A mobile follow target is walked to once it is at least half the sight range away:
            // with sightRange 10, from a distance of 5 on.
            if (target.def.tier > 0) {
                if (target.distanceTo(this) >= def.sightRange * 0.5f) {
                    reachEntity(followEntity);
                    return;
                }
            } else {
                float distance = target.distanceTo(this);
                short range = def.sightRange;
                // An immobile follow target gets a random point near it once it is more than 0.6
                // of the sight range away and no walk is running. With sightRange 10 this starts
                // past a distance of 6, with offsets from -5 to 5 on each axis.
                if (distance > range * 0.6f && pendingReach == null) {
                    float offsetX = GameMath.randomInt(-range, range) * 0.5f;
                    short sightRange = def.sightRange;
                    float offsetY = GameMath.randomInt(-sightRange, sightRange) * 0.5f;
                    reachPoint(followEntity.getPosX() + offsetX, followEntity.getPosY() + offsetY);
                    return;
                }
            }
        }
        // Units linked by kind two stay put instead of wandering.
        if (slotState.isKindTwo()) {
            return;
        }
        if (def.visible) {
            short range = 1;
            // wanderCounter counts think calls down. When it drops below zero, it is reset to
            // between 2 and 12, and the unit steps up to wanderRange tiles (1 when that is unset)
            // on each axis, if the path finder allows the target tile.
            if (--wanderCounter < 0) {
                wanderCounter = (byte) GameMath.randomInt(2, 12);
                short wanderRange = def.wanderRange;
                if (wanderRange > 0) {
                    range = wanderRange;
                }
                int x = getX();
                int y = getY();
                int min = -range;
                int targetX = x + GameMath.randomInt(min, range);
                int targetY = y + GameMath.randomInt(min, range);
                if (Game.world.pathFinder.canPass(def, targetX, targetY)) {
                    Game.world.pathFinder.moveUnit(this, x, y, targetX, targetY);
                }
            }
        }
    }

    public void applyPickState(PickState state) {
        pickState.copyFrom(state);
    }

    /**
     * Position changes go straight to the tile claim, the tracker and the tile data, so they match
     * the new position.
     */
    public void applyPosition(PositionState state) {
        pos2.copyFrom(state);
        updateSpatialIndex();
        updateTrackerIndex();
        updateTileInfo();
    }

    /**
     * Turns a new or reused object back into a blank unit. authState is cleared with a warning, so
     * a reused object does not keep a player identity.
     */
    @Override
    public void onInit() {
        def = null;
        container.clearAll();
        pendingMove = null;
        activeDef = null;
        if (authState != null) {
            Logger.log.info("WARNING: " + this + " reset with authState " + authState);
            authState = null;
        }
        damageScale = 1;
        speedFactor = 1;
        pendingReach = null;
        removed = false;
        spawned = true;
        hasBehaviour = false;
        needsUpdate = true;
        searchRange = null;
        authorized = false;
        dormant = false;
        dropTimer = 0;
        nearestTarget = null;
        interactTarget = null;
        chaseEntity = null;
        fleeEntity = null;
        followEntity = null;
        owner = null;
        brain.reset();
        eventLog.clear();
        counter = 0;
        lastEventTime = 0;
        lastUpdate = 0;
        resetPathing();
    }

    public void applyAppearance(AppearanceState state) {
        appearanceState.copyFrom(state);
    }

    /**
     * With revive true, the unit gets full health and stamina in place, its alive timer restarts,
     * and event 15 is announced. With false, the unit rolls its drops, then respawns through
     * activate when def.indexList is set, or is removed otherwise.
     */
    public void onDeath(boolean revive) {
        dormant = false;
        if (revive) {
            lifeState.health = def.width;
            lifeState.stamina = def.height;
            lifeState.infection = 0;
            resetMinutesAlive();
            updateSpeed();
            lifeState.stamp();
            sendOwnEvent((byte) 15, true);
        } else {
            rollDrops();
            if (def.indexList != null) {
                activate();
                resetMinutesAlive();
            } else {
                markRemoved();
            }
        }
    }

    /**
     * Without a fitting slot (findSlot below zero), the item is left where it is, with no message.
     */
    public void addToContainer(Entity item) {
        byte slot = container.findSlot(item.def);
        if (slot < 0) {
            return;
        }
        insertAt(item, slot);
    }

    /**
     * Stops walking by clearing the moving flag, the walk goal and the path steps.
     */
    public void resetPathing() {
        moving = false;
        pendingReach = null;
        if (path != null) {
            path.clear();
        }
    }

    /**
     * Puts item into slot after taking it out of any other container, so an item sits in one
     * container at a time. Throws IllegalStateException when this unit's container has no owner or
     * the slot is -128.
     */
    public void insertAt(Entity item, byte slot) {
        if (!container.hasOwner()) {
            throw new IllegalStateException(this + " is not a valid container adding " + item + " at " + slot);
        }
        if (slot == -128) {
            throw new IllegalStateException(this + " invalid slot " + slot + " adding " + item);
        }
        Entity previousOwner = item.getContainerOwner();
        if (previousOwner != null) {
            previousOwner.container.remove(item);
        }
        item.pickState.parentId = id;
        item.pickState.slot = slot;
        item.pickState.stamp();
        container.put(item);
    }

    /**
     * Vitals step for awake units. Resistances add up def values and equipped items, capped at 1
     * when the inventory is enabled. Cold drains stamina, while heat and infection each cost 1% of
     * max health. def.velocityX heals only without sickness and above 90% stamina. Temperature
     * moves 5% toward the terrain's target, infection decays by def.rotation, and speedFactor
     * drops to 0.3 when the unit is weak or cold.
     */
    public void updateVitals() {
        if (dormant) {
            return;
        }
        float staminaRatio = lifeState.stamina / def.height;
        float temperature = lifeState.temperature / 100;
        float infection = lifeState.infection / 100;
        float elevation = activeDef == null ? 0 : activeDef.elevation;
        float coldResistance = def.targetX;
        float heatResistance = def.startY;
        float infectionResistance = def.targetY;
        TypeInfo inventory = def.inventory;
        if (inventory != null && inventory.enabled) {
            Unit mainHand = container.getDna((byte) -1);
            Unit chest = container.getDna((byte) -2);
            Unit headgear = container.getDna((byte) -3);
            Unit shield = container.getDna((byte) -5);
            if (mainHand != null) {
                coldResistance += mainHand.targetX;
                heatResistance += mainHand.startY;
                infectionResistance += mainHand.targetY;
            }
            if (chest != null) {
                coldResistance += chest.targetX;
                heatResistance += chest.startY;
                infectionResistance += chest.targetY;
            }
            if (headgear != null) {
                coldResistance += headgear.targetX;
                heatResistance += headgear.startY;
                infectionResistance += headgear.targetY;
            }
            if (shield != null) {
                coldResistance += shield.targetX;
                heatResistance += shield.startY;
                infectionResistance += shield.targetY;
            }
            if (coldResistance > 1) {
                coldResistance = 1;
            }
            if (heatResistance > 1) {
                heatResistance = 1;
            }
            if (infectionResistance > 1) {
                infectionResistance = 1;
            }
        }
        // Cold is how far temperature plus cold resistance falls below zero. A temperature of -0.6
        // with resistance 0.2 gives 0.4, which costs 0.4% of def.height in stamina.
        float cold = MathUtils.clamp(coldResistance + temperature, -1, 0) * -1;
        // Heat begins above 0.5 plus heat resistance. A temperature of 80 with resistance 0.1
        // gives 0.2, and any heat above zero costs a flat 1% of def.width, not an amount scaled by
        // the 0.2.
        float heat = MathUtils.clamp(temperature - 0.5f - heatResistance, 0, 1);
        float sickness = MathUtils.clamp(infection - infectionResistance, 0, 1);
        float coldLoss = cold * 0.01f * def.height;
        float heatLoss = heat > 0 ? def.width * 0.01f : 0;
        float sicknessLoss = sickness > 0 ? def.width * 0.01f : 0;
        float healthChange = (sickness <= 0 && staminaRatio > 0.9f ? def.velocityX : 0) - (heatLoss + sicknessLoss);
        float staminaChange = def.velocityY - coldLoss;
        float targetTemperature = elevation < 0 ? elevation * (1 - coldResistance) : elevation;
        // Temperature closes 5% of the gap per call: with a target of -30 and a current value of
        // 10, it changes by -2.
        float temperatureChange = (targetTemperature - lifeState.temperature) * 0.05f;
        float infectionChange = lifeState.infection > 0 ? -def.rotation : 0;
        speedFactor = staminaRatio < 0.2f || cold > 0.01f ? 0.3f : 1;
        float oldHealth = lifeState.health;
        // Event 10 goes out only when health actually went down, not for stamina or temperature
        // changes.
        if (applyStatDelta(healthChange, staminaChange, infectionChange, temperatureChange, false) && lifeState.health < oldHealth) {
            sendEvent((byte) 10, id, true);
        }
    }

    public void resetBrain() {
        brain.reset();
    }

    /**
     * Picks activeDef, the def the unit stands in: its carrier's def when the carrier's kills has
     * flag 16, otherwise the terrain, or the surface when the terrain is missing or equals the
     * unit's own def. Speed follows from that choice, and pos2 is stamped only when speed, drag or
     * tile changed.
     */
    public void updateTileInfo() {
        if (def == null) {
            return;
        }
        int x = getX();
        int y = getY();
        PathNode node = Game.world.pathFinder.getNode(x, y);
        Unit terrain = Game.world.pathFinder.getTerrainAt(x, y);
        Unit surface = node.getSurfaceDna();
        Entity parent = getParentEntity();
        boolean carried = isUsable(parent);
        if (carried && TerrainFlags.hasFlag(parent.def.kills, 16)) {
            activeDef = parent.def;
        } else {
            activeDef = terrain == null || terrain == def ? surface : terrain;
        }
        Unit current = activeDef;
        if (current == null) {
            return;
        }
        float oldSpeed = pos2.speed;
        float oldDrag = pos2.drag;
        short oldTile = pos2.terrainDna;
        pos2.terrainDna = (short) current.id;
        pos2.drag = current.drag;
        if (carried) {
            pos2.speed = parent.pos2.speed;
        } else {
            byte tier = def.tier;
            if (tier > 0) {
                float speed = tier * speedFactor;
                if (def.wanderRange > 0) {
                    pos2.speed = speed;
                    pos2.drag = 0;
                } else {
                    // Regen 0 keeps full speed and regen 100 halves it: tier 4 on regen 40 gives 4
                    // × 0.8 = 3.2. The result is never below 0.1.
                    pos2.speed = Math.max(speed * ((100 - current.regen) / 100f * 0.5f + 0.5f), 0.1f);
                }
            } else {
                pos2.speed = 0;
            }
        }
        if (pos2.speed != oldSpeed || pos2.drag != oldDrag || pos2.terrainDna != oldTile) {
            pos2.stamp();
        }
        // A unit whose lifeState was never stamped gets its first temperature here.
        if (lifeState.lastModified == 0) {
            updateSpeed();
        }
    }

    /**
     * Moves an item to another slot. 127 asks for any free slot, and when there is none (-128) the
     * item is dropped at this unit's feet. After that, depending on container.isSlotEmpty for the
     * requested slot, the item is either dropped or put back into the container.
     */
    public void stripItem(Entity item, byte slot) {
        Logger.log.info("[server stripItem] " + this + " -> " + item + " to " + slot);
        if (slot == 127) {
            byte freeSlot = container.findFreeSlot();
            if (freeSlot == -128) {
                dropItem(item, getPosX(), getPosY());
                return;
            } else {
                item.pickState.slot = freeSlot;
            }
        } else {
            item.pickState.slot = slot;
        }
        item.pickState.stamp();
        if (container.isSlotEmpty(slot)) {
            dropItem(item, getPosX(), getPosY());
        } else {
            container.put(item);
        }
    }

    /**
     * Checks a recipe against this unit's container and fills in requirements along the way. Ids
     * equal to this unit's def are skipped. The station's own id with a positive amount marks the
     * station as consumed. Other ids with a positive amount must be present that many times and
     * are collected into consumed. Zero or negative amounts name a tool, which is kept in
     * leftover. For example, {2, 15, 0, 22} consumes two units of id 15 and uses one of id 22 as a
     * tool.
     */
    public boolean canCraft(Entity station, Unit recipeDna, CraftTask.CraftState requirements) {
        if (recipeDna.slots == null) {
            return false;
        }
        Unit stationDef = station.def;
        if (stationDef == null) {
            return false;
        }
        requirements.consumeCrafter = false;
        requirements.consumed.clear();
        // entries holds pairs of amount and dna id
        short[] entries = requirements.slot.ids;
        for (int i = 0; i < entries.length - 1; i += 2) {
            short amount = entries[i];
            short dnaId = entries[i + 1];
            if (dnaId != def.id) {
                if (dnaId == stationDef.id) {
                    if (amount > 0) {
                        requirements.consumeCrafter = true;
                    }
                } else if (!requirements.ignoreIngredients) {
                    // The search asks for at least one item even for tool entries, so a tool can
                    // be found.
                    List<Entity> found = container.findAllWithId(dnaId, Math.max(amount, 1));
                    if (found.size() < amount) {
                        Logger.log.info(this + " cannot craft " + recipeDna + ": not enough " + DnaRegistry.getById(dnaId));
                        return false;
                    }
                    if (amount > 0) {
                        requirements.consumed.addAll(found);
                    } else {
                        // keeps the first equipped item as tool, else the last one found
                        Iterator<Entity> iterator = found.iterator();
                        while (iterator.hasNext() && !(requirements.leftover = iterator.next()).pickState.hasNegativeSlot()) {}
                    }
                }
            }
        }
        return true;
    }

    /**
     * Adds one to total minutes, and one to minutes alive while health is above zero, then stamps
     * the score.
     */
    public void tickScore() {
        if (lifeState.health > 0) {
            scoreState.minutesAlive += 1;
        }
        scoreState.minutesTotal += 1;
        scoreState.stamp();
    }

    /**
     * Uses item on each valid unit within item.def.attackSpeed that the item's groups allow,
     * scaled by this unit's state through tryAttack. A blocked character gets event 38 instead,
     * and nothing else happens.
     */
    public void areaAttack(Entity item) {
        if (charState.isBlocked()) {
            sendOwnEvent((byte) 38, false);
            return;
        }
        if (item.searchRange == null) {
            // The filter is cached on the item, so later area uses of the same item do not rebuild
            // it.
            item.searchRange = new VisibilityRule(item.def.includeGroups, 1);
        }
        final EntityList entities = Game.world.entityIndex.collectNearby(this, item.def.attackSpeed, item.searchRange);
        for (int i = 0; i < entities.size; i++) {
            Entity other = ((Entity[]) entities.items)[i];
            if (other != this && isActiveTarget(other)) {
                other.needsUpdate = true;
                if (tryAttack(other, item)) {
                    other.sendOwnEvent((byte) 10, true);
                    item.sendOwnEvent((byte) 9, true);
                }
            }
        }
    }

    @Override
    public String toString() {
        if (def != null) {
            return "{" + def.name + ":" + id + " @ " + getPosX() + ":" + getPosY() + "}";
        }
        if (dnaState.dna != null) {
            return dnaState.dna.name + ":" + id;
        }
        return "[NO-DNA]:" + id;
    }

    /**
     * Drop rules: the cell must be valid for the path finder and outside sacred areas, and a
     * player unit may not drop an item held by another player unit.
     */
    public boolean canDrop(Entity item, float x, float y) {
        int cellX = GameMath.toCell(x);
        int cellY = GameMath.toCell(y);
        if (!Game.world.pathFinder.isValid(cellX, cellY)) {
            Logger.log.info(this + " cannot drop " + item + " at " + x + ":" + y + " - invalid location");
            return false;
        }
        if (Game.world.isSacredArea(x, y)) {
            Logger.log.info(this + " cannot drop " + item + " at " + x + ":" + y + " - sacred area");
            return false;
        }
        Entity holder = item.getContainerOwner();
        if (hasAuthState() && holder != null && holder.hasAuthState() && holder.id != id) {
            Logger.log.info(this + " cannot pick " + item + " from " + holder);
            return false;
        }
        return true;
    }

    public void refreshReach() {
        if (pendingReach == null) {
            return;
        }
        if (!pendingReach.refresh()) {
            resetPathing();
        }
    }

    /**
     * def.minRange is read as a unit id; a positive one turns this unit into that unit.
     */
    public void switchDna() {
        short switchDnaId = def.minRange;
        if (switchDnaId > 0) {
            Unit next = DnaRegistry.getById(switchDnaId);
            Logger.log.debug(def.name + " switching to " + next.name);
            morphInto(next);
        }
    }

    /**
     * Equips only into the slot that matches the item's def.spawnCount, and a unit cannot equip
     * itself.
     */
    public boolean canEquip(Entity item, int slot) {
        if (item == null) return false;
        if (id == item.id) return false;
        Unit itemDef = item.def;
        if (itemDef == null) return false;
        return itemDef.spawnCount == slot;
    }

    /**
     * Per-frame step. Unauthorized players are frozen, and removed units leave the index. A
     * dormant unit credits its killer, then dies for good (onDeath false) once its timers are
     * inactive, or otherwise stays down while its health is zero. Awake units count down
     * dropTimer, fly or walk, update eventLog, brain and morph, recount used slots when the
     * container changed, and turn dormant on the tick their health reaches zero.
     */
    protected void tick(float dt) {
        if (hasAuthState() && !authorized) {
            return;
        }
        if (removed) {
            Game.world.entityIndex.removeById(id);
            return;
        }
        if (def == null) {
            Logger.log.warn("dna is null for " + this);
            return;
        }
        validateLink();

        if (dormant) {
            notifyKill();
            if (!def.timers.isActive()) {
                onDeath(false);
            } else {
                dormant = lifeState.health <= 0;
            }
            return;
        }
        if (dropTimer > 0) {
            dropTimer -= dt;
        }

        if (pendingMove != null) {
            updatePendingMove(dt);
        } else if (def.tier > 0) {
            updateMovement(dt);
        }
        updateEventLog(dt);
        tickBrain(dt);
        tickMorph(dt);
        if (dropCooldown > 0) {
            dropCooldown -= dt;
        }
        long checkSum = container.lastModified;
        if (lastContainerStamp != checkSum) {
            lastContainerStamp = checkSum;
            lifeState.container = container.countUsedSlots();
            lifeState.stamp();
        }
        // This block runs once per death, because the dormant flag set here keeps it from running
        // again until a health change wakes the unit.
        if (lifeState.health <= 0 && !dormant) {
            dormant = true;
            resetMinutesAlive();
            slotState.clearKind();
            sendEvent((byte) 14, id, true);
            resetPathing();
        }
    }

    /**
     * Targeting rules in order: a match of def.respawnTime against the other unit's group mask
     * forbids targeting, a match of def.includeGroups allows it, and otherwise the vision rule
     * decides when it has restrictions.
     */
    public boolean canTarget(Entity other) {
        if (TargetGroups.matchesMask(def.respawnTime, other.def.spawnTick)) return false;
        if (TargetGroups.matchesMask(def.includeGroups, other.def.spawnTick)) return true;
        if (def.visionRule.hasRestrictions()) {
            return def.visionRule.canSee(other);
        }
        return false;
    }

    /**
     * Units with no team (target 0 or less) count as sharing a team with everyone, and owned units
     * are judged by their owner's team.
     */
    public boolean sharesTeam(Entity other) {
        Entity other2 = other.owner != null ? other.owner : other;
        if (other2.charState.target <= 0) return true;
        return other2.charState.target == charState.target;
    }

    /**
     * Checks run in order: slot -128, a missing def, the unit itself, flag 2 in the item's score,
     * and a container with an owner. An item already held here is accepted for any slot; others
     * must pass the two slot checks below.
     */
    public boolean canPick(Entity caller, byte targetSlot) {
        if (targetSlot == -128) {
            Logger.log.warn("[canPick] " + this + " cannot pick " + caller + " EquipSlot.INVALID");
            return false;
        }
        if (caller == null || caller.def == null) return false;
        if (id == caller.id) return false;
        if (!ActionFlags.hasFlag(caller.def.score, 2)) return false;
        if (!container.hasOwner()) {
            return false;
        }
        if (id == caller.pickState.parentId) {
            return true;
        }
        if (container.isSlotEmpty(targetSlot)) {
            return false;
        }
        if (!container.canPlace(targetSlot, 1, caller.def)) {
            return false;
        }
        return true;
    }

    public boolean isWithinRange(float otherX, float otherY) {
        return isWithin(otherX, otherY, def.attackSpeed);
    }

    /**
     * Checks mobility against the terrain at the rounded tile. With no deaths mask, no terrain, or
     * no terrain kills, the unit can stand anywhere; otherwise one shared bit is enough, as with
     * deaths 0b0101 and kills 0b0100.
     */
    public boolean canStandAt(float x, float y) {
        if (def.deaths <= 0) return true;
        Unit terrain = Game.world.pathFinder.getTerrainAt(Math.round(x), Math.round(y));
        if (terrain == null) return true;
        if (terrain.kills <= 0) return true;
        return (terrain.kills & def.deaths) > 0;
    }

    /**
     * True for the unit itself, an item it holds, or anything within def.attackSpeed;
     * updatePendingMove uses this as its contact test.
     */
    public boolean isFriendly(Entity other) {
        return other.id == id || other.pickState.parentId == id || isWithinRange(other.getPosX(), other.getPosY());
    }

    /**
     * Uses the same bit test as canStandAt, but against the def of the terrain the observer stands
     * on.
     */
    public boolean isVisibleTo(final Entity observer) {
        if (def.deaths <= 0) return true;
        Unit observerDef = observer.activeDef;
        if (observerDef == null) return true;
        if (observerDef.kills <= 0) return true;
        return (observerDef.kills & def.deaths) > 0;
    }

    /**
     * Items held by this unit count as in range wherever they are.
     */
    public boolean isWithinRangeOf(Entity other, float maxDistance) {
        if (other.pickState.parentId == id) {
            return true;
        }
        return isWithin(other.getPosX(), other.getPosY(), maxDistance);
    }

    /**
     * Constructor that passes the id to the superclass; onInit then resets the state just as in
     * the no-argument constructor.
     */
    public Entity(int id) {
        super(id);
        onInit();
    }

    // ---------------------------------------------------------------------------------------------
    // The names under which the tasks, handlers, behaviours, world, pool and save file reach the
    // members above. Each delegates to the member that does that work.

    /** The entity's own state objects under the names callers read them by. Final, like the states. */
    public final PositionState pos2 = positionState;
    /**
     * position, stats and pos2 are the same object as positionState, so a change made through any
     * of them is a change to all of them.
     */
    public final PositionState position = positionState;
    public final PositionState stats = positionState;
    public final LifeState life = lifeState;
    public final LifeState health = lifeState;
    public final LifeState shape = lifeState;
    public final LifeState timers = lifeState;
    public final PickState target = pickState;
    public final game.state.SlotState goal = slotState;
    public final ScoreState scores = scoreState;
    public final ScoreState trail = scoreState;
    public final CharState state = charState;
    public final DnaState dnaRef = dnaState;
    public final EntityContainer<Entity> inventory = container;
    public final EntityContainer<Entity> storage = container;

    /** Set each tick by the pool: true while some player sees the entity. */
    public boolean justLoaded;
    /** Rotation the entity last gave what it rotated; crafted results take it over. */
    public float scaleX;
    /** When a client last asked for this entity's states again (FetchStateHandler), ms. */
    public long lastFetched;
    /** An entity steered by another one (see Game.checkAccess); nothing in the world sets it yet. */
    public boolean owned;
    /**
     * entityId -1 means there is no controller; isActive accepts any value of zero or more.
     */
    public final Controller controller = new Controller();

    /** What the entity is doing, as ReachTask asks it. */
    public final Orders orders = new Orders();
    public final Status status = new Status();

    /**
     * Inner classes read the enclosing unit's fields directly, so they report the unit's current
     * state.
     */
    public class Orders {
        /** Acting on its reach target right now (ModifyTask keeps this in moving). */
        public boolean isEngaged() {
            return moving;
        }

        /** Casting a spell on its target (the caller waits). */
        public boolean isBusy() {
            return pendingMove != null;
        }

        /** Linked to, riding or lying in the given entity. */
        public boolean hasTarget(int id) {
            return slotState.isAssigned() && slotState.slot == id;
        }
    }

    public class Status {
        /** Down (no health left) until revived or respawned. */
        public boolean isAsleep() {
            return dormant;
        }
    }

    /** The entity's standing in the world, as TargetFinder asks it. */
    public final Body body = new Body();

    public class Body {
        /** A unit that never moves by itself (no speed). */
        public boolean isStatic() {
            // Tier 0 or below: updateTileInfo gives such units speed 0.
            return def.tier <= 0;
        }
    }

    /** The name and team state under the name PlayerRegistry reads it by (the same object). */
    public final CharState info = charState;

    /** Ability of the unit ready to cast (AbilityBehavior sets it, tryCast spends it). */
    public boolean active3;

    /** PlayerSlot's name for {@link #sendChanges}. */
    public void syncTo(Sender sender, long changedSince) {
        sendChanges(sender, changedSince);
    }

    public static class Controller {
        public int entityId = -1;

        public boolean isActive() {
            return entityId >= 0;
        }
    }

    public static Entity valid(Entity entity) {
        // These static aliases forward without extra checks: valid and resolve to validOrNull;
        // isPresent, isSelectable and isDirectlyVisible to isUsable; isAvailable and isConsumable
        // to isFreeToUse; isTargetable and isBlocking to isActiveTarget.
        return validOrNull(entity);
    }

    public static Entity resolve(Entity entity) {
        return validOrNull(entity);
    }

    public static boolean isPresent(Entity entity) {
        return isUsable(entity);
    }

    public static boolean isSelectable(Entity entity) {
        return isUsable(entity);
    }

    public static boolean isAvailable(Entity entity) {
        return isFreeToUse(entity);
    }

    public static boolean isConsumable(Entity entity) {
        return isFreeToUse(entity);
    }

    public static boolean isTargetable(Entity entity) {
        return isActiveTarget(entity);
    }

    public static boolean isBlocking(Entity entity) {
        return isActiveTarget(entity);
    }

    public static boolean isDirectlyVisible(Entity entity) {
        return isUsable(entity);
    }

    public boolean isValid() {
        // isValid checks this unit with isUsable; isAlive also needs health above zero.
        return isUsable(this);
    }

    public boolean isAlive() {
        return isUsable(this) && lifeState.health > 0;
    }

    public boolean isReady() {
        // isReady, canAct and hasArrived all call isAtReachTarget, so for a carried unit they
        // answer for its parent.
        return isAtReachTarget();
    }

    public boolean canAct() {
        return isAtReachTarget();
    }

    public boolean hasArrived() {
        return isAtReachTarget();
    }

    public boolean isReaching() {
        return hasValidReach();
    }

    public boolean canInteract(Entity other) {
        // Asks the other unit, not this one, whether it can interact.
        return other.canInteract();
    }

    public void setAction(byte type, boolean reliable) {
        // These five send an event about the unit itself (withId -1); they differ only in name.
        sendOwnEvent(type, reliable);
    }

    public void sendFailure(byte type, boolean reliable) {
        sendOwnEvent(type, reliable);
    }

    public void sendStatus(byte type, boolean reliable) {
        sendOwnEvent(type, reliable);
    }

    public void sendAction(byte type, boolean reliable) {
        sendOwnEvent(type, reliable);
    }

    public void sendEvent(byte type, boolean reliable) {
        sendOwnEvent(type, reliable);
    }

    public void broadcastAction(byte type, int withId, boolean reliable) {
        // These send an event naming another unit to the units nearby.
        sendEvent(type, withId, reliable);
    }

    public void queueAction(byte type, int withId, boolean reliable) {
        sendEvent(type, withId, reliable);
    }

    public void sendUpdate(byte type, int withId, boolean reliable) {
        sendEvent(type, withId, reliable);
    }

    public void sendEvent(byte type, int value) {
        // These reach only this unit's own player connection, through sendEventTo.
        sendEventTo(type, value);
    }

    public void sendUpdate(byte type, int value) {
        sendEventTo(type, value);
    }

    public void recordAction(byte type, int value) {
        sendEventTo(type, value);
    }

    public boolean moveTo(Entity destination) {
        // moveTo, tryAction and interact all start a walk to a unit through reachPair with this
        // unit as the source.
        return reachEntity(destination);
    }

    public boolean tryAction(Entity destination) {
        return reachEntity(destination);
    }

    public boolean interact(Entity destination) {
        return reachEntity(destination);
    }

    public boolean moveTo(float x, float y) {
        // This overload walks to a point through reachPoint, while the entity overload walks to a
        // unit.
        return reachPoint(x, y);
    }

    public boolean tryApply(Entity source, Entity destination) {
        // Both send source toward destination through reachPair.
        return reachPair(source, destination);
    }

    public boolean startModifier(Entity source, Entity destination) {
        return reachPair(source, destination);
    }

    public void clearPath() {
        resetPathing();
    }

    /** Ends a flight: stops walking and forgets what it fled from, so think() can choose again. */
    public void stopMoving() {
        resetPathing();
        clearFleeTarget();
    }

    public void applyClientMove(MoveEvent event) {
        onMoveEvent(event);
    }

    public void morph(Unit newDna) {
        morphInto(newDna);
    }

    public boolean equip(Entity item, byte slot) {
        // equip and link follow equipItem's slot rule and the way it moves the current item out.
        return equipItem(item, slot);
    }

    public boolean link(Entity item, byte slot) {
        return equipItem(item, slot);
    }

    public void unequip(Entity item, byte slot) {
        stripItem(item, slot);
    }

    public boolean canUnequip(Entity item) {
        // Asks whether item is equipped by this unit, through isEquippedBy.
        return isEquippedBy(item);
    }

    public boolean canPlaceIn(Entity item, int slot) {
        return canEquip(item, slot);
    }

    public Entity findItemById(short[] ids) {
        return findInInventory(ids);
    }

    public boolean pickUp(Entity item, byte slot) {
        // Unlike the one-argument pickUp, this one lets the caller choose the slot.
        return placeInSlot(item, slot);
    }

    public void collect(Entity item) {
        pickUp(item);
    }

    public boolean attach(Entity item) {
        return pickUp(item);
    }

    public boolean canReceive(Entity item, byte slot) {
        return canPick(item, slot);
    }

    public void receive(Entity item, byte slot) {
        // receive and moveToSlot skip canPick, and can throw like insertAt.
        insertAt(item, slot);
    }

    public void moveToSlot(Entity item, byte slot) {
        insertAt(item, slot);
    }

    public void addLink(Entity item) {
        // addLink stores the item without changing its pick state.
        putInContainer(item);
    }

    public boolean dropAt(Entity item, float x, float y) {
        // Public overload that drops an item held here; the private dropAt(float, float) runs on
        // the item itself.
        return dropItem(item, x, y);
    }

    /** Drops the item there when it may be dropped there (DropTask). */
    public boolean canReach(Entity item, float x, float y) {
        return dropItem(item, x, y);
    }

    public void consume() {
        // consume, remove and despawn all use markRemoved, so for a player unit they only
        // deauthorize it.
        markRemoved();
    }

    public void remove() {
        markRemoved();
    }

    /** A leaving player's unit stays in the world, unauthorized, for a later rejoin. */
    public void despawn() {
        markRemoved();
    }

    public void reduceStack(float amount, Entity item) {
        // reduceStack and attack both wear down an equipped item through consumeItem.
        consumeItem(amount, item);
    }

    public void attack(float amount, Entity item) {
        consumeItem(amount, item);
    }

    public boolean applyModifier(Entity other, Entity modifier) {
        // Both apply modifier's def to other, scaled by this unit's state.
        return tryAttack(other, modifier);
    }

    public boolean applyEffect(Entity other, Entity modifier) {
        return tryAttack(other, modifier);
    }

    public boolean canModify(Entity other) {
        return canTarget(other);
    }

    public boolean canTarget(int x, int y) {
        // Despite the name, this tests whether this unit may stand at the tile.
        return canStandAt(x, y);
    }

    public void cast(Entity caller, Entity destination, Animation animation) {
        startPendingMove(caller, destination, animation);
    }

    public void actOn(Entity item) {
        areaAttack(item);
    }

    /** The entity blocking the current walk, if the last path check found one. */
    public Entity findTarget() {
        return pendingReach == null ? null : pendingReach.getBlockedBy();
    }

    public void clearTarget() {
        // clearTarget clears nearestTarget, clearLink clears the follow target, clearCurrentTask
        // clears the chase target, and resetState resets the brain.
        clearNearestTarget();
    }

    public void clearLink() {
        clearFollowTarget();
    }

    public void resetState() {
        resetBrain();
    }

    public void clearCurrentTask() {
        clearChaseTarget();
    }

    public boolean isInRange(Entity other) {
        // The radius is def.attackSpeed for the one-argument form and the given distance for the
        // others.
        return isWithinRange(other.getPosX(), other.getPosY());
    }

    public boolean isInRange(Entity other, float maxDistance) {
        return isWithinRangeOf(other, maxDistance);
    }

    public boolean isNear(Entity other, float maxDistance) {
        return isWithinRangeOf(other, maxDistance);
    }

    public boolean isWithinSight(Entity other, float maxDistance) {
        return isWithinRangeOf(other, maxDistance);
    }

    public boolean isMoving() {
        return positionState.isMoving();
    }

    public boolean isShieldedFrom(Entity other) {
        // Both call isDifferentTeam, which returns false for units without an owner.
        return isDifferentTeam(other);
    }

    public boolean canBeActedOnBy(Entity other) {
        return isDifferentTeam(other);
    }

    public boolean isPlayer() {
        // These all report whether the unit is a player unit, meaning it has authState.
        return hasAuthState();
    }

    public boolean isShared() {
        return hasAuthState();
    }

    public boolean isGlobal() {
        return isStaticUnit();
    }

    public boolean hasBehavior() {
        return hasAuthState();
    }

    public boolean requiresSignature() {
        return hasAuthState();
    }

    public boolean hasAccess() {
        // hasAccess needs both authState and authorization.
        return isAuthorized();
    }

    public boolean canRespawn() {
        return hasAuthState();
    }

    /**
     * A player's unit: it does not flee (EvadeTask), no ranged unit's shield takes it over
     * (TargetFinder), and in Survival its points are its minutes alive (CompositeBehavior), so the
     * high scores rank the players by survival time and are sent again as that time grows.
     */
    public boolean isBusy() {
        return hasAuthState();
    }

    public boolean isPinned() {
        // Tests bit 0x40 of lifeState.flags.
        return hasFlag64();
    }

    public boolean isMovable() {
        // Mobile means tier above zero, the opposite of body.isStatic().
        return def.tier > 0;
    }

    public boolean isDetached() {
        // True for any unit inside a container, whether equipped or stored.
        return pickState.hasParent();
    }

    public boolean isHidden() {
        return pickState.isPlaced();
    }

    public void setPosition(PositionState state) {
        // setPosition also refreshes the tile claim, the tracker and the tile data through
        // applyPosition.
        applyPosition(state);
    }

    public void setCharState(CharState state) {
        applyCharState(state);
    }

    public void setAppearance(AppearanceState state) {
        applyAppearance(state);
    }

    public void setDnaState(DnaState state) {
        // setDnaState takes a whole state, while setDef and setDna replace only the unit and clamp
        // health and stamina.
        applyDnaState(state);
    }

    public void setDef(Unit newDna) {
        changeDna(newDna);
    }

    public void setDna(Unit newDna) {
        changeDna(newDna);
    }

    /** Revives in place (true, paid recovery) or dies with drops and respawns (false). */
    public void setActive(boolean revive) {
        onDeath(revive);
    }

    /** A claimed unit gives up its drops and respawns or leaves. */
    public void resetTarget() {
        onDeath(false);
    }

    public void clearEffects() {
        // Resets lifeState.counter to zero and stamps it.
        resetCounter();
    }

    public PlayerEntry buildEntry() {
        return getEntrySnapshot();
    }

    /** Entity's own name for {@link #reset}: a new unit at x,y with the given health and stamina. */
    public void init(Unit newDna, float x, float y, float rotation, float health, float stamina) {
        // reset is inherited; morphInto reaches it through this method.
        reset(newDna, x, y, rotation, health, stamina);
    }

    /** Re-applies every state after the spawner changed them directly. */
    public void init() {
        onTick();
    }

    public void applyDefaults() {
        // Sets temperature from the current terrain through updateSpeed.
        updateSpeed();
    }

    /** Marks the start of a client request (the AI looks at the entity again). */
    public void startAction() {
        needsUpdate = true;
    }

    public int tileX() {
        return getX();
    }

    public int tileY() {
        return getY();
    }

    /** Per-frame step of the simulation (pool). */
    public void update(float dt) {
        tick(dt);
    }

    /** A connected player pushes its team roster changes each frame. */
    public void onAuthorize() {
        refreshTeams();
    }

    /** Once a minute (staggered by type): minutes alive and total. */
    public void onStart() {
        tickScore();
    }

    /** Once a second (staggered by type): temperature, regen and the speed they allow. */
    public void updateMovement() {
        updateVitals();
    }

    /** Once a second: re-path towards a target that moved. */
    public void updateLinks() {
        refreshReach();
    }

    /** Once a second: the AI picks what to do next. */
    public void updateState() {
        think();
    }

    /** A connected player; the world fast-forwards the night once all of them sleep (goal). */
    public boolean isWaiting() {
        return isAuthorized();
    }

    /** Minute of the next day at which the bed this player sleeps in wakes it (its unit's exp). */
    public int getIdleTicks() {
        return getLinkedValue();
    }

    /** Queues a target to act on: think() starts interacting with it at its next turn. */
    public void queueCommand(Entity target, byte type) {
        // think() takes this target after flee and chase targets and before nearestTarget.
        interactTarget = target;
    }
}
