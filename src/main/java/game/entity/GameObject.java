/*
 * A game unit built from synced state blocks inherited from Entity, such as dnaState,
 * positionState, charState and pickState. The set* and apply* methods copy an incoming block in.
 * syncAll later pulls each block into local fields, but only when its lastModified stamp is newer
 * than the one last handled. update(dt) runs syncAll, then moves the object by physics body, Mover
 * pathway or PathMover, and advances animation time, timer and behavior. act(delta) plays a queued
 * command, runs the controller, syncs a dirty body and calls the level loader's refresh. Objects
 * form parent/child trees, and hits and commands go to the session connection as PositionUpdate
 * messages.
 */
package game.entity;

import app.dna.DnaRegistry;
import app.event.MoveEvent;
import app.event.PositionUpdate;
import app.game.GameController;
import app.hud.UnitInfoPanel;
import app.input.Pickable;
import app.model.IntHolder;
import app.spatial.Mover;
import app.team.TeamMemberState;
import app.ui.hud.CharDrawable;
import control.Agent;
import control.Behavior;
import control.Controller;
import control.ControllerAction;
import entity.Entity;
import entity.EntityContainer;
import game.data.Animation;
import game.data.TypeInfo;
import game.data.Unit;
import game.sprite.SpriteAssets;
import game.sprite.UiIcons;
import game.state.AppearanceState;
import game.state.BoundsState;
import game.state.CharState;
import game.state.DnaState;
import game.state.LifeState;
import game.state.PickState;
import game.state.PositionState;
import game.state.ScoreState;
import game.state.SlotState;
import game.world.WorldState;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import game.util.ActionFlags;
import game.util.TargetGroups;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;

import java.util.List;

public class GameObject extends Entity implements Pickable {

    public final com.badlogic.gdx.graphics.Color color = new com.badlogic.gdx.graphics.Color(1.0F, 1.0F, 1.0F, 1.0F);
    public final Vector2 position = new Vector2();
    public final Vector2 scale = new Vector2(1.0F, 1.0F);
    public final Vector2 bounds = new Vector2(1.0F, 1.0F);

    /**
     * Filled from pathway.distance when the Mover updates; otherwise it is only zeroed.
     */
    private final Vector2 prevPosition = new Vector2();
    public final Vector2 velocity = new Vector2();

    public final EntityContainer<GameObject> children = new EntityContainer<>();
    public Unit definition;

    public float angle;
    /**
     * Float.MIN_VALUE, set again by onInit, marks the target angle as unset, so updateRotation
     * snaps to the current rotation instead of easing.
     */
    public float targetAngle = 0.0F;

    public boolean active2;
    public float timer;
    public Behavior behavior;

    public boolean collided;
    public boolean grounded;
    public float animTime;

    public Fixture fixture;
    public boolean bodyDirty;

    public int lastFrame;
    /**
     * Stamps of the last charState, positionState and dnaState applied: updateSprite, syncPhysics
     * and syncDefinition skip a block whose lastModified is not newer.
     */
    private long lastEventTime;
    private long lastPositionTime;
    private long lastStateTime;

    /**
     * Created by setBoundsState; when present it drives non-local motion in place of moveState.
     */
    private Mover pathway;
    /**
     * Created by syncPhysics on the first moving position state; onInit clears it.
     */
    private PathMover moveState;
    /**
     * Set from the local player's agent in syncDefinition, or created empty by addAction.
     */
    private Controller controller;

    /**
     * Square of definition.attackSpeed, kept by syncDefinition for isWithin.
     */
    public float rangeSquared;
    /**
     * pickState stamp last handled by GameObjectPool.updateParent.
     */
    public long lastSeen;
    /**
     * Set by GameObjectPool.updateFlag from this object's slot state or that of the object its
     * slot points at.
     */
    public boolean flipped;

    public boolean finished = false;
    public byte pendingCommand;

    public GameObject parent;
    public UnitInfoPanel view;
    /**
     * Grows by dt in update and drops to 0 whenever a state block is applied, so it measures time
     * since the last state message.
     */
    public float stuckTime;
    private Drawable drawable;

    public float targetRotation = 0.0F;

    public static float defaultRadius = 0.35F;
    /**
     * Command stored by sendCommand and played by act on its next call; a second command before
     * then replaces the first.
     */
    private byte queuedCommand = 0;

    public GameObject() {}

    /**
     * Runs onInit so a newly indexed object starts from the same cleared state as a reused one.
     */
    public GameObject(int index) {
        super(index);
        onInit();
    }

    /**
     * Returns every field to its starting value so a pooled instance can be reused; reset() runs
     * first, before the local fields are cleared.
     */
    @Override
    protected void onInit() {
        reset();
        active2 = true;
        pendingCommand = 0;
        stuckTime = 0.0F;
        definition = null;
        color.set(1.0F, 1.0F, 1.0F, 1.0F);
        scale.set(1.0F, 1.0F);
        bounds.set(1.0F, 1.0F);
        position.setZero();
        velocity.setZero();
        prevPosition.setZero();
        targetAngle = Float.MIN_VALUE;
        angle = 0.0F;
        timer = 0.0F;
        behavior = null;
        collided = false;
        grounded = false;
        view = null;
        controller = null;
        finished = false;
        children.reset();
        queuedCommand = 0;
        fixture = null;
        bodyDirty = false;
        drawable = null;
        targetRotation = 0.0F;
        moveState = null;
        fetchAttempts = 0;
        localOwned = false;
    }

    public static boolean isValid(GameObject entity) {
        // An object counts as valid only once it has a definition, so a pool entry without one is
        // treated as absent by ifValid.
        return entity != null && entity.definition != null;
    }

    public static GameObject ifValid(GameObject entity) {
        return !isValid(entity) ? null : entity;
    }

    public void act(float delta) {
        // Order matters: a queued command plays first and is cleared so it plays only once. The
        // controller runs next, and a dirty body is synced before the loader's refresh.
        byte cmd = queuedCommand;
        if (cmd != 0) {
            GameController.levelLoader.playCommand(this, cmd);
            queuedCommand = 0;
        }

        Controller ctrl = controller;
        if (ctrl != null) {
            ctrl.update(this, delta);
        }

        if (bodyDirty) {
            bodyDirty = false;
            GameController.levelLoader.syncBody(this);
        }

        GameController.levelLoader.refresh(this);
    }

    @Override
    public String toString() {
        return dnaState.dna + ":" + id + " @ " + position.x + ":" + position.y;
    }

    @Override
    protected void onTick() {}

    @Override
    protected void onRemove() {
        // Detaches from the parent's child container so the parent no longer lists this object.
        GameObject owner = parent;
        if (owner != null) {
            owner.children.remove(this);
        }
        parent = null;
    }

    @Override
    public int getDragCount() {
        return 1;
    }

    public void setLabel(String message) {
        UnitInfoPanel view = this.view;
        // Without an info panel the message is dropped.
        if (view == null) {
            return;
        }
        view.showMessage(message);
    }

    @Override
    public GameObject getDragItem() {
        return this;
    }

    @Override
    public com.badlogic.gdx.graphics.Color getDragColor() {
        return color;
    }

    @Override
    public Drawable getDragDrawable() {
        return SpriteAssets.getSpriteIcon(definition);
    }

    public Drawable getDrawable() {
        // Creates one CharDrawable lazily and caches it; onInit clears the cache.
        if (drawable == null) {
            drawable = new CharDrawable(this);
        }
        return drawable;
    }

    public void update(float dt) {
        // syncAll comes first so the definition and position used below reflect the latest state
        // messages; with no definition nothing else runs.
        syncAll();
        if (definition == null) {
            return;
        }

        // Placed objects are neither moved nor animated this frame.
        if (pickState.isPlaced()) {
            return;
        }
        Pickable selected = GameController.selection.target;

        // The object being dragged by the current selection returns here and skips animation,
        // timer, behavior and stuckTime as well.
        if (selected != null && this == selected.getDragItem()) {
            return;
        } else if (pickState.hasNegativeSlot()) {
            GameObject parent = this.parent;
            if (parent != null) {
                position.set(parent.position);
            }
        } else {
            updateMotion(dt);
        }

        // A positive frameRate adds dt/frameRate, so frameRate 0.5 adds 2*dt. Otherwise animation
        // follows speed: a velocity length of 3 adds 3*dt, and a length of 0.001 or less freezes
        // it.
        float speedMult = definition.events.frameRate;
        if (speedMult > 0.0F) {
            animTime += 1.0F / speedMult * dt;
        } else {
            float velLen = velocity.len();
            if (velLen > 0.001F) {
                animTime += velLen * dt;
            }
        }

        if (timer > 0.0F) {
            timer -= dt;
        }

        Behavior b = behavior;
        if (b != null) {
            // A behavior that returns false from update is finished and is dropped.
            if (!b.update(this, dt)) {
                behavior = null;
            }
        }

        // The object under hover consumes hoverUnit; if its score has flag 128 it also becomes the
        // selected and pending unit, which stops updateMotion from moving it.
        if (GameController.hoverUnit == this) {
            GameController.hoverUnit = null;

            if (ActionFlags.hasFlag(definition.score, 128)) {
                GameController.selectedUnit = this;
                GameController.pendingUnit = this;
            }
        }

        stuckTime += dt;
    }

    public void applyMoveEvent(MoveEvent event) {
        // The event's coordinates are written into positionState and applied to position and the
        // body at once; lastModified is not changed here.
        setPosition(this.positionState.x = event.x, this.positionState.y = event.y);
    }

    public void updateRotation(float dt) {
        // rot starts at positionState.z. A non-negative turnSpeed adds to it, scaled by speed for
        // team > 0: speed 0.5 with turnSpeed 2 adds 10. For other teams turnSpeed is added as a
        // constant.
        float rot = this.positionState.z;
        Unit def = definition;
        if (def.turnSpeed >= 0.0F) {
            if (def.team > 0) {
                rot += velocity.len() * 10.0F * definition.turnSpeed;
            } else {
                rot += def.turnSpeed;
            }
        }

        // targetAngle snaps to rot on the first call and follows rot plus targetRotation while a
        // behavior runs. Otherwise it eases toward rot by 8*dt of the gap per call.
        if (targetAngle == Float.MIN_VALUE) {
            targetAngle = rot;
        } else if (behavior != null) {
            targetAngle = rot + targetRotation;
        } else {
            targetAngle += (rot - targetAngle) * dt * 8.0F;
        }

        // Flag 2 forces grounded off and takes precedence. Flag 8 forces it on. Failing both,
        // grounded means targetAngle is more than 0.2 above rot.
        int flags = definition.events.flags;
        boolean noRotation = (flags & 8) == 8;
        boolean fixedRotation = (flags & 2) == 2;

        if (fixedRotation) {
            grounded = false;
        } else {
            grounded = noRotation || (targetAngle > rot + 0.2F);
        }
    }

    public void onCollide(WorldState world) {
        // Units without a wrapRange always collide; with one, they collide while moving or when
        // the world's current hour lies in the range.
        if (definition.wrapRange == null) {
            collided = true;
        } else if (velocity.len2() > 0.0F) {
            collided = true;
        } else {
            collided = definition.wrapRange.contains(world.getHours());
        }

    }

    private void updateSprite() {
        // Color is recomputed only when charState has changed since it was last applied.
        long ts = charState.lastModified;
        if (ts <= lastEventTime) {
            return;
        }
        lastEventTime = ts;
        applyColor();
    }

    private void updateMotion(float dt) {
        // The pending unit is not moved here.
        if (GameController.pendingUnit == this) {
            return;
        } else if (id == GameController.selectedIndex && !GameController.hasPendingSync) {
            // The locally controlled object follows its physics body.
            Fixture f = fixture;
            if (f == null) {
                return;
            }
            Body body = f.getBody();
            position.set(body.getTransform().getPosition());
            // Velocity is the body's velocity scaled by 0.02, so (50, 0) gives (1, 0). The angle
            // changes only when that scaled speed squared exceeds 0.001, so a resting body keeps
            // its heading.
            velocity.set(body.getLinearVelocity()).scl(0.02F);
            if (velocity.len2() > 0.001F) {
                angle = body.getLinearVelocity().angleDeg();
            }
            PathMover move = moveState;
            if (move != null) {
                // Finishing the PathMover makes advance zero the velocity and stop moving the
                // object while it is locally driven.
                move.finish();
            }
        } else {
            Mover motion = pathway;
            if (motion != null) {
                // Position, velocity and prevPosition are taken from the Mover only on updates
                // where its update returns true.
                if (motion.update(dt)) {
                    prevPosition.set(pathway.distance);
                    velocity.set(pathway.scale);
                    setPosition(pathway.position.x, pathway.position.y);
                }
            } else {
                PathMover move = moveState;
                if (move != null) {
                    move.advance(this, dt);
                }
            }
        }
    }

    public void setBoundsState(BoundsState state) {
        // Each call replaces any existing pathway with a new Mover.
        pathway = new Mover(state);
    }

    public boolean hasSpeed() {
        Unit def = definition;
        // width is the value spawn uses as starting health and getMoveRatio divides by.
        return def != null && def.width > 0.0F;
    }

    private void applyColor() {
        Unit def;
        def = definition;
        if (def == null) {
            return;
        }
        // For team-colored definitions with a positive charState.target, the team's foreground
        // palette color is used. The method returns there even when no team is found.
        if (def.timers.usesTeamColor()) {
            int target = charState.target;
            if (target > 0) {
                TeamMemberState member = GameController.progression.getTeam(target);
                if (member != null) {
                    color.set(UiIcons.palette[member.team.foregroundColor]);
                }
                return;
            }
        }
        int tint = definition.events.color;
        // A tint of -1 leaves the current color in place.
        if (tint != -1) {
            color.set(tint);
        }
    }

    public void setUnitState(CharState state) {
        // Each set* and apply* copies an incoming block in and clears stuckTime and
        // pendingCommand; its fields take effect at the next syncAll.
        charState.id = id;
        charState.copyFrom(state);
        stuckTime = 0.0F;
        pendingCommand = 0;
    }

    private void syncDefinition() {
        // Runs only for a newer dnaState. It then takes the new definition, square bounds from
        // events.scale, and rangeSquared (attackSpeed 3 gives 9). It also picks a controller from
        // the local player's agent for that definition, or none, and drops the cached info panel.
        DnaState dna = dnaState;
        long ts = dna.lastModified;
        if (ts <= lastStateTime) {
            return;
        }
        lastStateTime = ts;
        definition = dna.dna;
        applyColor();

        children.setOwner(definition);
        float width = definition.events.scale;
        bounds.set(width, width);
        Unit def = definition;
        float range = def.attackSpeed;
        rangeSquared = range * range;

        Agent ai = GameController.localPlayer.findAgent(def);
        if (ai != null) {
            controller = ai.createController();
        } else {
            controller = null;
        }

        view = null;
    }

    private void syncPhysics() {
        // A moving state, or any object already interpolating, goes through PathMover. The first
        // such state places the object at the state's point before interpolation starts, and a
        // still state sets angle and position directly.
        PositionState note = positionState;
        long ts = note.lastModified;
        if (ts <= lastPositionTime) {
            return;
        }
        lastPositionTime = ts;
        if (positionState.isMoving() || moveState != null) {
            if (moveState == null) {
                moveState = new PathMover();
                PositionState state = positionState;
                setPosition(state.x, state.y);
            }
            moveState.applyState(this, positionState);
        } else {
            angle = positionState.rotation;
            PositionState state = positionState;
            setPosition(state.x, state.y);
        }
    }

    public void syncAll() {
        // The definition is synced first because physics and sprite updates read it; with no
        // definition the rest is skipped.
        syncDefinition();
        if (definition == null) {
            return;
        }
        syncPhysics();
        updateSprite();
    }

    public String getName() {
        String name = charState.name;
        if (name != null && !name.isEmpty()) {
            return name;
        }
        // A name in charState overrides the registry name (an empty one counts as none). An object
        // without a definition gives "".
        IntHolder registry = definition;
        if (registry == null) {
            return "";
        }
        return DnaRegistry.getDisplayName(registry.id);
    }

    public boolean isFrozen() {
        // Inactive objects are never frozen; active ones are when their slot is negative or their
        // parentId is below 0.
        if (!active) {
            return false;
        }
        return (pickState.hasNegativeSlot()) || (pickState.parentId < 0);
    }

    public boolean isPaused() {
        return definition.timers.isPaused();
    }

    public boolean isHidden() {
        // Returns false for slot kind 4 and false for a wrapRange unit that has not collided.
        // Otherwise it returns true exactly when the definition has bounds.
        byte type = slotState.kind;
        if (type == 4) {
            return false;
        }
        Unit def = definition;
        if (def.wrapRange != null && !collided) {
            return false;
        }
        return def.bounds != null;
    }

    public boolean isMoving() {
        return lifeState.health > 0.0F;
    }

    public void markFinished() {
        finished = true;
    }

    public void syncFixture() {
        Fixture f = fixture;
        if (f != null) {
            // Only the position follows; the body's angle is always set to 0.
            f.getBody().setTransform(position, 0.0F);
        }
    }

    public void setPosition(float x, float y) {
        // Position changes that must also move the physics body go through here.
        position.set(x, y);
        syncFixture();
    }

    public void setColor(float r, float g, float b, float a) {
        com.badlogic.gdx.graphics.Color c = color;
        // Components are written only when at least one differs from the current color.
        if (c.r != r || c.g != g || c.b != b || c.a != a) {
            c.r = r;
            c.g = g;
            c.b = b;
            c.a = a;
        }
    }

    public void setSpriteState(DnaState state) {
        // An incoming DNA equal to the current definition is ignored, so it resets neither
        // stuckTime nor pendingCommand.
        if (definition == state.dna) {
            return;
        }
        dnaState.id = id;
        dnaState.copyFrom(state);
        stuckTime = 0.0F;
        pendingCommand = 0;
    }

    public void setVisual(SlotState state) {
        slotState.id = id;
        slotState.copyFrom(state);
        stuckTime = 0.0F;
        pendingCommand = 0;
    }

    public void resetSprite() {
        // Re-resolves the DNA from the registry by id and feeds dnaState back through
        // setSpriteState; the view is cleared either way.
        DnaState dna = dnaState;
        IntHolder def = dna.dna;
        if (def != null) {
            view = null;
            dna.dna = DnaRegistry.getById(def.id);
            setSpriteState(dnaState);
        }
        view = null;
    }

    public void setFixtureState(LifeState state) {
        lifeState.copyFrom(state);
        stuckTime = 0.0F;
        pendingCommand = 0;
    }

    public void setSpeedState(PickState state) {
        pickState.copyFrom(state);
        stuckTime = 0.0F;
        pendingCommand = 0;
    }

    public void setPositionState(PositionState state) {
        positionState.copyFrom(state);
        stuckTime = 0.0F;
        pendingCommand = 0;
    }

    public void setSoundState(ScoreState state) {
        scoreState.copyFrom(state);
        stuckTime = 0.0F;
        pendingCommand = 0;
    }

    public void setLayerState(AppearanceState state) {
        appearanceState.id = id;
        appearanceState.copyFrom(state);
        stuckTime = 0.0F;
        pendingCommand = 0;
    }

    public List<GameObject> getChildren() {
        return children.allItems();
    }

    public GameObject getFirstChild() {
        return ifValid(children.getAt((byte) -4));
    }

    public boolean isWithin(float x, float y) {
        // Compares squared distance with rangeSquared, so no square root is taken.
        return isWithinSquared(x, y, rangeSquared);
    }

    public boolean isNear(GameObject other) {
        // Uses the larger axis offset, rounded: offsets (2.4, 1.0) round to 2, which counts as
        // near for attackSpeed 2.
        return Math.round(Math.max(Math.abs(position.x - other.position.x), Math.abs(position.y - other.position.y))) <= definition.attackSpeed;
    }

    public boolean canSee() {
        // The definition must allow sight at all; then a unit with health above 0 sees, and one
        // without sees only if canSeeWhenDead allows it.
        if (!definition.timers.canSee()) {
            return false;
        }
        if (isMoving()) {
            return true;
        }
        return definition.timers.canSeeWhenDead();
    }

    public void addAction(ControllerAction action) {
        // A Controller is created on first use so actions can be added to objects that had none.
        if (controller == null) {
            controller = new Controller();
        }
        controller.add(action);
    }

    public float getMoveRatio() {
        // Health over width, so 30 of 60 gives 0.5; a zero width yields Infinity or NaN from float
        // division.
        return lifeState.health / definition.width;
    }

    public float getVelocityRatio() {
        return lifeState.stamina / definition.height;
    }

    public float getSpeedRatio() {
        Unit def = definition;
        if (def == null) {
            return 0.0F;
        }
        TypeInfo value = def.inventory;
        if (value == null) {
            return 0.0F;
        }
        // Container count over the inventory level, so 3 of 4 gives 0.75; with no definition or no
        // inventory it returns 0.
        return (float) lifeState.container / value.level;
    }

    public void sendCommand(byte type, GameObject other) {
        // Inactive objects only queue the command for act. An active object marks itself collided
        // and plays type 14 at once; other types are queued for act.
        if (!active) {
            queuedCommand = type;
            return;
        }
        collided = true;

        if (type == 14) {
            GameController.levelLoader.playCommand(this, type);
        } else {
            queuedCommand = type;
        }
        if (other == null) {
            return;
        }

        // With a target, type 2 plays on the target and stops. Other types give the owner (parent,
        // or this object) a 0.25 s timer and end with playInteraction.
        if (type == 2) {
            GameController.levelLoader.playCommand(other, type);
            return;
        }

        GameObject owner = parent != null ? parent : this;
        owner.timer = 0.25F;

        // For type 4 the target also plays the command. If this is the locally selected object,
        // cameraY takes the target's rotation.
        if (type == 4) {
            if (id == GameController.selectedIndex) {
                GameController.cameraY = other.positionState.rotation;
            }
            GameController.levelLoader.playCommand(other, type);
        }

        GameController.levelLoader.playInteraction(this, other, type);
    }

    public boolean canTarget(GameObject target) {
        // The target must be valid and this object must have a definition. The target's spawnTick
        // must match the includeGroups mask, and a placed object whose definition has spawnCount 0
        // cannot target.
        if (!isValid(target)) {
            return false;
        }

        Unit def = definition;
        if (def == null) {
            return false;
        }

        if (!TargetGroups.matchesMask(def.includeGroups, target.definition.spawnTick)) {
            return false;
        } else if (pickState.isPlaced() && definition.spawnCount == 0) {
            return false;
        }

        Unit dna = definition;
        Animation anim = dna.animation;
        // A looping animation always allows the target. A non-looping one needs a parent whose
        // children include any of the animation's indices.
        if (anim != null) {
            if (anim.looping) {
                return true;
            }
            if (parent != null) {
                return parent.children.containsAnyId(anim.indices);
            }
            return false;
        }

        // Without an animation, targeting is allowed when damageMin is 0 or less, or when the
        // target's health is below its DNA width.
        return dna.damageMin <= 0 || !(target.lifeState.health >= target.dnaState.dna.width);
    }

    public void sendHit(GameObject target, float x, float y) {
        PositionUpdate event = new PositionUpdate();
        event.id = GameController.selectedIndex;
        event.posX = x;
        event.posY = y;
        // The tick field carries the target's id, and the sender id is the locally selected index.
        event.tick = target.id;
        GameController.sessionConnection.send(26, event);
    }

    public void sendPacket(float posX, float posY, int lane, byte mode) {
        PositionUpdate packet = new PositionUpdate();
        packet.id = GameController.selectedIndex;
        packet.posX = posX;
        packet.posY = posY;
        // lane is truncated to a byte, so 300 becomes 44.
        packet.lane = (byte) lane;
        packet.tick = id;
        packet.mode = mode;
        GameController.sessionConnection.send(25, packet);
    }

    // ---- Added members (callers' names; no first-commit counterpart, or thin delegates).

    /** EntityRenderer's and CharDrawable's name for appearanceState (the same object). */
    public final AppearanceState appearance = appearanceState;
    /** Set by GameController.activatePlayer for the target marker object. */
    public boolean visible;
    /** Sprite origin of the target marker object (GameController.activatePlayer). */
    public final Vector2 origin = new Vector2();
    /** Made on this client (GameObjectPool.spawn: the menu's objects), not synced from a server. */
    public boolean localOwned;
    /** Whole units of animation time at the last footstep (LevelLoader.refresh). */
    public int footstep;
    /** Re-fetch requests sent for this unit while the pool filtered it out (GameScene, 3 at most). */
    public byte fetchAttempts;

    /** Resets every state block (onInit); Entity.reset(Unit, ...) sets the new values after it. */
    protected void reset() {
        refreshAll();
    }

    /** The item next to use (InputHandler's spell on a tile): the held item. */
    public GameObject peek() {
        return getHeld();
    }

    /** The held item (slot -4), when it has synced. */
    public GameObject getHeld() {
        return getFirstChild();
    }

    // The state-message handlers (app/dispatch) name the setters apply*.
    public void applyBounds(BoundsState state) {
        setBoundsState(state);
    }

    public void applyScoreState(ScoreState state) {
        setSoundState(state);
    }

    public void applyPickState(PickState state) {
        setSpeedState(state);
    }

    public void applyDnaState(DnaState state) {
        setSpriteState(state);
    }

    public void applyLifeState(LifeState state) {
        setFixtureState(state);
    }

    public void applyCharState(CharState state) {
        setUnitState(state);
    }

    public void applyPositionState(PositionState state) {
        setPositionState(state);
    }

    public void applyAppearanceState(AppearanceState state) {
        setLayerState(state);
    }

    public void applySlotState(SlotState state) {
        setVisual(state);
    }
}
