/*
 * Exercises client-side play code headlessly, with units taken by name from the shipped dna.dat.
 * It covers an action on the focused unit, joystick movement through physics, the craft list from
 * a bag of wood, the nearby-items panel, repeated picks on a stack and the layout of a logbook
 * row. Assets and config load once in load, and clear resets the GameController statics a test may
 * set. Each GameScene is made without a constructor and given only inputState and units.
 */
package app.game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.assets.TerrainCache;
import app.dna.DnaRegistry;
import app.game.GameController;
import app.hud.ItemDragController;
import app.hud.NearbyItemsPanel;
import app.logbook.TaskRow;
import app.logbook2.LogbookTask;
import app.platform2.HeadlessGdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.XmlReader;
import game.action.Action;
import game.action.PathAction;
import game.data.Unit;
import game.entity.GameObject;
import game.entity.GameObjectPool;
import game.sprite.GameAssets;
import game.sprite.SpriteAssets;
import game.world.WorldState;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import logging.Logger;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import physics.PhysicsWorld;
import storage.DesktopStorage;

/** Story play on the client, headless: the units come from the shipped dna.dat, as in the game. */
public class StoryPlayTest {

    @BeforeClass
    public static void load() throws Exception {
        HeadlessGdx.loadUi();
        // Storage goes into a new temp folder for each run of this class.
        Logger.source = new DesktopStorage(Files.createTempDirectory("story-test").toFile());
        GameController.loadGameConfig();
        TerrainCache.initialize();
        SpriteAssets.load(GameAssets.atlas);
        GameController.localPlayer = new AssetLoader(GameController.gameConfig);
    }

    @After
    public void clear() {
        // All tests share one JVM, so statics a test set would otherwise carry into the next.
        GameController.world = null;
        GameController.spawnUnit = GameController.dragUnit = null;
    }

    @Test
    public void theGameGoesOnAfterAnAction() throws Exception {
        GameScene world = scene();
        GameObject player = unit(1, "survivor");
        world.focusUnit = player;
        player.sendCommand((byte) 12, unit(2, "wood"));
        // GameObject.update counts the 0.25 s action timer down; it ends just below zero.
        player.timer -= 0.26f;
        // Once the timer has passed zero, the scene must still report an active selection with the
        // player focused.
        assertTrue(world.isSelectionActive());
    }

    @Test
    public void theJoystickMovesThePlayer() throws Exception {
        GameController.world = scene();
        GameObject player = unit(1, "survivor");
        // unit() sets neither health nor speed, so the test supplies both.
        player.lifeState.health = 100;
        player.positionState.speed = 3;
        GameController.spawnUnit = player;
        // selectedIndex 1 matches the player's id.
        GameController.selectedIndex = 1;
        GameController.sessionController.joyPad = true;
        PhysicsWorld physics = new PhysicsWorld();
        physics.updateBody(player);
        ItemDragController stick = new ItemDragController();
        // All touches are at stage y 75, with x going 75, 55, 20: a drag 55 units left of its
        // start.
        touch(stick, InputEvent.Type.touchDown, 75);
        touch(stick, InputEvent.Type.touchDragged, 55);
        touch(stick, InputEvent.Type.touchDragged, 20);
        // 15 frames of 1/60 s make a quarter second, with the stick acting and the physics world
        // stepping in each frame.
        for (int i = 0; i < 15; i++) {
            stick.act(1 / 60f);
            physics.step(1 / 60f);
        }
        // Speed 3 is 3 tiles a second: a quarter second of pushing goes well past 0.2.
        Vector2 at = player.fixture.getBody().getPosition();
        assertTrue("moved " + at.len(), at.len() > 0.2f);
    }

    @Test
    public void threeWoodInTheBagOfferTheCampfire() {
        // bagWith(3) puts wood units 10, 11 and 12 in the bag.
        GameObject player = bagWith(3);
        GameController.spawnUnit = player;
        // The HUD's Craft button (CraftAction) crafts with the player's own unit.
        GameController.dragUnit = player;
        List<Action> recipes = Action.getPathActions(player);
        assertFalse("empty craft list", recipes.isEmpty());
        PathAction campfire = (PathAction) recipes.get(0);
        // The first recipe offered must make one campfire.
        assertSame(DnaRegistry.getByName("campfire"), campfire.step.product);
        assertEquals(1, campfire.step.count);
    }

    @Test
    public void quickSelectListsOnlyWhatLiesNearOnTheGround() throws Exception {
        GameScene world = scene();
        GameController.world = world;
        GameObject player = bagWith(1);
        GameObject held = player.getChildren().get(0);
        held.pickState.parentId = 1;
        GameController.spawnUnit = player;
        // All three stand at (5, 5); the held wood has parentId 1, the player's id, and of them
        // only wood 3 should get a button.
        for (GameObject u : new GameObject[] {player, held, unit(3, "wood")}) {
            u.positionState.x = u.positionState.y = 5;
            world.units.add(u);
        }
        NearbyItemsPanel panel = new NearbyItemsPanel();
        panel.act(1f);
        assertEquals(1, visibleButtons(panel));
    }

    @Test
    public void repeatedPicksOnAStackReachEveryObject() throws Exception {
        GameScene world = scene();
        GameController.world = world;
        // None of the three is moved, so all stand at one spot and the same pick point hits each
        // of them.
        for (int id = 1; id <= 3; id++) {
            world.units.add(unit(id, "wood"));
        }
        EntityPicker picker = new EntityPicker();
        java.util.Set<GameObject> picked = new java.util.HashSet<>();
        for (int i = 0; i < 3; i++) {
            // The set drops repeats, so size 3 means three picks at one point returned three
            // different objects.
            picked.add(picker.pick(0, 0, 1f, o -> true));
        }
        assertEquals(3, picked.size());
    }

    @Test
    public void theObjectiveTextsStandApart() {
        // A PICK task of 3 steps on Wood; pack lays out the row before the positions are read.
        XmlReader.Element task = new XmlReader().parse("<task on=\"PICK\" steps=\"3\" dnas=\"Wood\"/>");
        TaskRow row = new TaskRow(new LogbookTask(task));
        row.pack();
        Actor last = null;
        for (Actor part : row.getChildren()) {
            if (last != null) {
                // Each child must start at least 10 px past the previous child's right edge.
                assertTrue(part + " after " + last, part.getX() - last.getX() - last.getWidth() >= 10);
            }
            last = part;
        }
    }

    /**
     * Builds an active unit whose definition and dnaState.dna both point at the registry's Unit of
     * that name.
     */
    private static GameObject unit(int id, String dna) {
        GameObject unit = new GameObject();
        unit.id = id;
        unit.active = true;
        unit.definition = unit.dnaState.dna = DnaRegistry.getByName(dna);
        return unit;
    }

    /** The player's unit with this many Wood in bag slot 0. */
    private static GameObject bagWith(int wood) {
        GameObject player = unit(1, "survivor");
        player.children.setOwner(player.definition);
        for (int i = 0; i < wood; i++) {
            player.children.put(unit(10 + i, "wood"));
        }
        return player;
    }

    /** The scene's parts these jobs read; no map or renderer. */
    private static GameScene scene() throws Exception {
        // Unsafe.allocateInstance creates a GameScene without running its constructor or field
        // initializers, so only the two fields set below hold values and the rest stay null or
        // zero.
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Object u = unsafe.get(null);
        GameScene world = (GameScene) u.getClass().getMethod("allocateInstance", Class.class).invoke(u, GameScene.class);
        set(world, "inputState", new WorldState());
        set(world, "units", new GameObjectPool());
        return world;
    }

    private static void set(GameScene world, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on GameScene itself, not inherited ones.
        Field field = GameScene.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(world, value);
    }

    private static void touch(ItemDragController stick, InputEvent.Type type, float x) {
        // The event is fired straight at the stick's ring; y stays 75, and only x changes from
        // call to call.
        InputEvent event = new InputEvent();
        event.setType(type);
        event.setStageX(x);
        event.setStageY(75);
        event.setTouchFocus(false);
        stick.getRing().fire(event);
    }

    private static int visibleButtons(Actor actor) {
        // Counts visible Buttons depth-first; a hidden Button is not counted, but since Button is
        // a Group its children are still searched.
        int n = actor instanceof Button && actor.isVisible() ? 1 : 0;
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                n += visibleButtons(child);
            }
        }
        return n;
    }
}
