package app.game2;

import app.game.GameController;
import app.hud.StackPanel;
import app.lighting.OccluderBuffer;
import app.render.entity.WorldRenderer;
import app.scoreboard.TeamHolder;
import app.sound.Sounds;
import app.dna.DnaRegistry;
import effects.CameraRig;
import game.entity.GameObject;
import game.entity.GameObjectPool;
import game.util.ActionFlags;
import game.world.TileMap;
import game.world.WorldState;
import game.data.Unit;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.collision.Ray;
import logging.Logger;
import app.event.ObjectiveEvent;
import game.state.IndexedId;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import particles.EmitterRegistry;
import physics.PhysicsWorld;
import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.List;

public class GameScene implements Disposable {

    /**
     * These are shared scratch objects. getUnitScreenPos and getUnitLabelPos both return
     * scratchPos, so each call overwrites the previous result, and callers must copy it to keep
     * it.
     */
    static final Vector3 scratchVec = new Vector3();
    static final Vector2 scratchPos = new Vector2();
    /**
     * The ground is the plane y = 0 with its normal pointing up.
     */
    private static final Plane groundPlane = new Plane(new Vector3(0, 1, 0), 0);

    public GameObject focusUnit;
    public final List<GameObject> renderList = new ArrayList<>();
    private final Array<Integer> deadUnitIds = new Array<>();
    public final TileMap map;
    public final WorldState inputState;
    public final OccluderBuffer occluders;
    public final GameCamera camera;
    /** GameHud's name for the camera (the same object): it sets cameraState.offset. */
    public final GameCamera cameraState;

    private final WorldRenderer renderer;
    public final GameObjectPool units;
    /** The HUD's and PlayerController's name for units (the same pool). */
    public final GameObjectPool entities;
    public SceneEnvironment environment;
    public EmitterRegistry particleLibrary;
    public final PhysicsWorld physics;
    public final StackPanel unitController;
    public final TeamHolder hudState;

    private float tickTimer;
    private long lastUpdateTime;
    private static final Vector3 hitPoint = new Vector3();

    public GameScene(TileMap map)
    {
        this.map = map;
        this.inputState = new WorldState();
        // The world's clock stands until the server's state (its mode too) arrives, so the
        // selection (isSelectionActive) and the HUD wait for it.
        this.inputState.timeScale = 0f;
        this.occluders = new OccluderBuffer();

        this.camera = new GameCamera();
        this.cameraState = camera;
        this.renderer = new WorldRenderer(map, camera, occluders);
        this.units = new GameObjectPool();
        this.entities = units;

        // Requires GameController.assets to be loaded already.
        this.environment = GameController.localPlayer.loadEnvironment();
        this.particleLibrary = GameController.localPlayer.buildParticleLibrary();
        this.physics = new PhysicsWorld();

        // build physics for the map
        physics.createGround(map);

        this.unitController = new StackPanel(this);
        this.hudState = new TeamHolder();
    }

    ///
    /// 	Updates all units, removes finished ones
    /// 	and collects the units to render.
    ///

    private void updateUnits(float delta)
    {
        // apply update to each unit
        tickTimer += delta;
        unitController.reset();
        renderList.clear();

        // render() returns early when focusUnit is null, so this dereference only runs with a
        // focus set.
        GameObject focusedUnit = focusUnit.getHeld();
        // A held unit with a count of zero or less counts as no focus, which turns off canTarget
        // for every unit.
        if (focusedUnit == null || focusedUnit.definition.damageMin <= 0) {
            focusedUnit = null;
        }
        for (GameObject unit : this.units.entries())
        {
            // remove finished units
            if (unit.finished)
            {
                physics.destroyBody(unit);
                deadUnitIds.add(unit.id);
                continue;
            }

            // skip entity update
            int updateState = units.activate(unit);
            // Units the pool filters out are not updated. About once per second each one gets a
            // re-fetch attempt.
            if (updateState == 0)
            {
                if (tickTimer >= 1.0f) {
                    refetchUnit(unit);
                }
                continue;
            }

            // update unit
            unit.update(delta);
            if (unit.definition == null) {
                continue;
            }

            units.updateParent(unit);
            units.updateFlag(unit);
            if (!unit.active) {
                continue;
            }
            unit.onCollide(inputState);
            unit.updateRotation(delta);

            // sync physics body
            if (updateState == 2) {
                physics.updateBody(unit);
            }
            // perform movement simulation
            // based upon game timer state
            else if (unit.positionState.lastModified > lastUpdateTime) {
                physics.updateBody(unit);
            }

            // add unit to render list
            if (unit.definition.mode == 1 || unit.pickState.parentId == GameController.selectedIndex) {
                renderList.add(unit);
            }
            updateUnitDisplay(unit, focusedUnit);
            // Hidden units, the locally controlled unit and units far from the camera skip
            // occluders, local movement and queueing.
            if (!unit.isFrozen() || GameController.localPlayer.controlled == unit || !camera.isNear(unit)) {
                continue;
            }

            // add unit geometry to occluders
            if (unit.isHidden())
            {
                GameObject parentUnit = unit.parent;
                if (parentUnit == null)
                {
                    occluders.addFromEntity(unit, unit.definition);
                }
                else
                {
                    // use parent z layer
                    occluders.addFromEntity(parentUnit, unit.definition);
                }
            }

            // move unit locally
            unit.act(delta);
            if (!unit.canSee()) {
                continue;
            }
            renderer.entities.queue(unit);
        }

        // remove finished units
        for (int i = 0; i < deadUnitIds.size; i++) {
            units.remove(deadUnitIds.get(i));
        }
        deadUnitIds.clear();

        // reset update timer
        if (tickTimer > 1.0f) {
            tickTimer = 0f;
        }
        // Wall-clock milliseconds, compared against unit.info.lastTime on the next frame.
        lastUpdateTime = System.currentTimeMillis();
    }

    private void updateUnitDisplay(GameObject unit, GameObject focus)
    {
        boolean shiny = (unit.lifeState.flags & 0x40) == 0x40;
        boolean moonwalk = ActionFlags.hasFlag(unit.definition.score, 1);
        boolean moving = unit.behavior != null;

        // Targeting display applies only to damaged units (hp below maxHp) that the focus can
        // target.
        boolean canTarget = focus != null && unit.lifeState.health < unit.definition.width && focus.canTarget(unit);
        boolean sameTarget = unit == GameController.selectedUnit;

        // skip items without display
        boolean display = shiny || moonwalk || moving || canTarget || sameTarget;
        if (!display) {
            return;
        }

        // add item to stack controller
        boolean showText = moonwalk || moving || canTarget || sameTarget;
        boolean showProgress = shiny || moonwalk;
        unitController.setItemView(unit, showText, showProgress);

    }

    private void refetchUnit(GameObject unit)
    {
        // need a unit to check against
        if (focusUnit == null) {
            return;
        }

        // need a controller to fetch units
        if (GameController.sessionConnection == null) {
            return;
        }

        // try to re-fetch the unit
        if (unit.fetchAttempts < 3)
        {
            Logger.log.info("[GameScene] re-fetching " + unit + " fetchAttempts=" + (int) unit.fetchAttempts);
            unit.fetchAttempts++;
            GameController.sessionConnection.send(16, new IndexedId(focusUnit.id, unit.id));
        }
        // retry limit reached
        else {
            unit.markFinished();
        }
    }

    ///
    ///		Game scene interface
    ///


    public Vector2 getUnitScreenPos(GameObject unit, float unitSize)
    {
        // project unit to view position
        float y = (unit.scale.x + unitSize) * (unit.bounds.y * 0.5f) * (camera.zoom * 0.1f + 1.5f);
        scratchVec.set(unit.position.x, y, unit.position.y);
        unprojectToGround(scratchVec);

        // apply ui viewport coordinates
        scratchPos.x = scratchVec.x;
        scratchPos.y = scratchVec.y;
        return scratchPos;
    }

    public void unprojectToGround(Vector3 vec)
    {
        // Overwrites vec in place with the camera's projection into the viewport.
        this.camera.project(vec, 0.0f, 0.0f, 1000.0f, GameController.viewport);
    }

    public void removeUnit(int unitId)
    {
        // simulate removal
        GameObject unit = units.get(unitId);
        if (unit != null) {
            unit.markFinished();
        }
    }

    ///
    ///		Game renderer interface
    ///

    /**
     * 	Updates and renders the scene around the focused unit.
     *
     * 	@param delta 	The time in seconds since the last render.
     */
    public void render(float delta) {
        // Nothing is updated or drawn until a unit is focused.
        if (focusUnit == null) {
            return;
        }

        // update cameras
        camera.follow(focusUnit.position, delta);
        CameraRig rig = GameController.cameraRig;
        rig.target = focusUnit.position;

        // update renderer and physics
        renderer.entities.reset();
        renderer.entities.tick(delta);
        occluders.reset();
        // Physics steps before units update, and the rig finishes only after units have been
        // updated.
        physics.step(delta);
        rig.update(delta);

        // update objects
        updateUnits(delta);
        rig.finish();

        // update effects
        particleLibrary.update(delta, camera, renderer, occluders);
        environment.update(delta, inputState, focusUnit, this);
        Sounds.update(delta);

        // clear color and depth buffers
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        Gdx.gl.glClear(16640);

        // render frame to backbuffer
        renderer.render(camera, environment);
    }

    public void placeUnit(GameObject unit, Vector2 position)
    {
        if (unit == null) {
            return;
        }

        unit.position.set(position);
        // Scale is the definition's speed plus the speed of the terrain tile under the unit, when
        // there is one.
        unit.scale.set(unit.definition.speed, unit.definition.speed);
        unit.bounds.set(unit.definition.range, unit.definition.range);

        Unit terrain = map.tileAt(unit.position.x, unit.position.y);
        if (terrain != null) {
            unit.scale.add(terrain.speed, terrain.speed);
        }
    }

    public void screenToWorld(float screenX, float screenY, boolean clamp, Vector2 outVec2)
    {
        Ray ray = camera.ray(screenX, screenY);

        Plane plane = groundPlane;
        // Shares one static vector, so concurrent picks would overwrite each other.
        Vector3 hitPoint = GameScene.hitPoint;

        // get pick point on ground plane
        Intersector.intersectRayPlane(ray, plane, hitPoint);

        // convert to vector2
        if (clamp)
        {
            outVec2.x = MathUtils.round(hitPoint.x);
            outVec2.y = MathUtils.round(hitPoint.z);
        }
        else
        {
            outVec2.x = hitPoint.x;
            outVec2.y = hitPoint.z;
        }
    }

    @Override
    public void dispose()
    {
        renderer.dispose();
        physics.dispose();
        environment.dispose();
        Logger.log.info("[GameScene] disposed");
    }

    public void hotReload() {
        this.camera.reset();
        for (Unit dna : DnaRegistry.getAll()) {
            dna.clearCaches();
        }

        // rebuild environment and emitters
        SceneEnvironment oldEnvironment = this.environment;
        this.environment = GameController.localPlayer.loadEnvironment();
        oldEnvironment.dispose();
        this.particleLibrary = GameController.localPlayer.buildParticleLibrary();

        // resync all active units
        for (GameObject unit : this.units.entries()) {
            if (unit.active2) {
                // Only units with active2 set are resynced.
                unit.syncAll();
            }
        }

        Logger.log.info("[GameScene] hot reloaded");
    }

    public void selectUnit(int selectedIndex)
    {
        // The select command is sent only when going from no focus to a focus. Switching between
        // units does not resend it.
        boolean idle = focusUnit == null;
        focusUnit = units.get(selectedIndex);

        // send client command
        if (focusUnit != null && idle)
        {
            ObjectiveEvent command = new ObjectiveEvent(selectedIndex, (byte) 31, (short) -1);
            GameController.sendCommand(command);
        }
    }

    public void getPickRay(float x, float y, Vector3 out) {
        Intersector.intersectRayPlane(camera.ray(x, y), groundPlane, out);
    }

    public boolean isSelectionActive()
    {
        GameObject focus = this.focusUnit;
        // Needs a focus, a non-negative score-state stamp and a running time scale.
        return focus != null && focus.scoreState.lastModified >= 0L && inputState.timeScale > 0f;
    }

    public Vector2 getUnitLabelPos(GameObject unit)
    {
        // Example: scale 2, height 1 shifts the label 1 unit in +x and -z. Its height drops by 2
        // for each unit of zoom.
        float label = unit.scale.x * (unit.bounds.y * 0.5f);
        scratchVec.set(unit.position.x + label, 2.5f - camera.zoom * 2f, unit.position.y - label);
        unprojectToGround(scratchVec);

        // apply ui viewport coordinates
        scratchPos.x = scratchVec.x;
        scratchPos.y = scratchVec.y;
        return scratchPos;
    }

    /** Moves an object of the scene to a map point at once (SelectionController: a dragged item beside the player). */
    public void commandMove(GameObject unit, Vector2 position) {
        if (unit != null) {
            unit.setPosition(position.x, position.y);
        }
    }

    /** ItemBar: a unit's point on the HUD stage (getUnitScreenPos at the unit's own height). */
    public Vector2 toScreen(GameObject unit) {
        return getUnitScreenPos(unit, 0f);
    }

    /** The screens' name for render: updates the scene and draws it. */
    public void update(float delta) {
        render(delta);
    }
}
