package app.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.assets.TerrainCache;
import app.core2.RecipeOption;
import app.dna.DnaRegistry;
import app.game.GameController;
import app.game2.AssetLoader;
import app.game2.GameScene;
import app.input.SelectionMode;
import app.net.Sender;
import app.platform2.EventLog;
import app.platform2.PridanixGame;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import desktop.DesktopCallbacks;
import game.action.PathAction;
import game.entity.GameObject;
import game.entity.GameObjectPool;
import game.sprite.GameAssets;
import game.sprite.SpriteAssets;
import game.sprite.UiIcons;
import game.world.WorldState;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import logging.Logger;
import storage.DesktopStorage;
import java.lang.reflect.Proxy;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import ui.equip.EquippedItemButton;

/**
 * The HUD's panel switching as a player reaches it: GameLoadingScreen builds the GameHud on the game
 * stage, and the backpack and chat buttons toggle their panels through GameHud.togglePanel/applyPanel.
 * Headless: GL calls go to a no-op GL20, the stage draws nothing.
 */
public class GameHudPanelTest {

    private static GameHud hud;

    @BeforeClass
    public static void buildHud() throws Exception {
        new HeadlessApplication(new ApplicationAdapter() {});
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> zeroOf(method.getReturnType()));
        // The platform parts DesktopLauncher sets; private files go to a scratch folder.
        Logger.source = new DesktopStorage(Files.createTempDirectory("hud-test").toFile());
        GameController.errorHandler = new DesktopCallbacks();
        GameController.analytics = new EventLog();
        // What SplashScreen loads and the HUD reads.
        GameController.loadGameConfig();
        TerrainCache.initialize();
        GameAssets.load();
        SpriteAssets.load(GameAssets.atlas);
        UiIcons.init(GameAssets.atlas);
        GameController.localPlayer = new AssetLoader(GameController.gameConfig);
        GameController.loadLedger();

        // The world the HUD is built for; only what the HUD's constructor reads (no renderer, no map).
        GameScene world = (GameScene) unsafe().allocateInstance(GameScene.class);
        setField(world, "inputState", new WorldState());
        setField(world, "units", new GameObjectPool());
        setField(world, "unitController", new StackPanel(world));
        GameController.world = world;
        GameController.screenManager = new PridanixGame();

        Batch batch = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class<?>[] {Batch.class},
                (proxy, method, args) -> zeroOf(method.getReturnType()));
        Stage stage = new Stage(new StretchViewport(1280, 720), batch);
        // As GameLoadingScreen joins it.
        GameController.ui = new GameHud(stage);
        hud = GameController.ui;
    }

    @AfterClass
    public static void dropHud() {
        GameController.sessionConnection = null;
        GameController.spawnUnit = null;
        GameController.ui = null;
        GameController.world = null;
        GameController.screenManager = null;
    }

    @Test
    public void backpackAndChatButtonsSwitchPanels() {
        assertEquals(GameHud.HudPanel.NONE, hud.getPanel());
        assertFalse(hud.inventoryStrip.isVisible());

        tap(hud.inventoryButton);
        assertEquals(GameHud.HudPanel.INVENTORY, hud.getPanel());
        assertTrue(hud.inventoryStrip.isVisible());

        // Another panel closes the open one: applyPanel hides all, then shows one.
        tap(hud.dragItem);
        assertEquals(GameHud.HudPanel.CHAT, hud.getPanel());
        assertTrue(hud.chatWindow.isVisible());
        assertFalse(hud.inventoryStrip.isVisible());

        // The same button again closes it.
        tap(hud.dragItem);
        assertEquals(GameHud.HudPanel.NONE, hud.getPanel());
        assertFalse(hud.chatWindow.isVisible());
        assertFalse(hud.inventoryStrip.isVisible());
    }

    @Test
    public void theHeldItemDroppedOnTheBackpackIsTakenOff() {
        List<Integer> sent = connect();
        dropOnBackpack(holding());
        assertEquals(List.of(24), sent);
    }

    @Test
    public void aLongPressAfterADropDropsNothing() {
        List<Integer> sent = connect();
        EquippedItemButton hand = holding();
        dropOnBackpack(hand);
        // Picked again (ItemSlot's long press) and let go with no move in between.
        GameController.selection.select(hand, SelectionMode.DROP);
        GameController.selection.release();
        assertEquals(1, sent.size());
    }

    @Test
    public void aTaskWithoutARecipePointsAtNoCraftButton() {
        GameObject player = player();
        // Mode 1 found no recipe for the task, then the item bar lists the player's Campfire step.
        hud.overlay.mode = 1;
        hud.overlay.lastUnit = player;
        RecipeOption campfire = new RecipeOption(DnaRegistry.getByName("campfire"), null, 1, 0, false, false, null);
        hud.overlay.track(new PowerUpButton(new PathAction(player, campfire), 50), player);
        assertNull(hud.overlay.target);
        hud.overlay.reset();
    }

    /** A chest viewed while its children still load: the window opens once they have loaded. */
    @Test
    public void theInventoryWindowOpensWhenTheViewedChestHasLoaded() {
        InventoryWindow window = new InventoryWindow(300, 200);
        GameObject chest = new GameObject();
        chest.definition = DnaRegistry.getByName("chest");
        hud.hoveredItem = chest;
        window.act(0);
        assertFalse(window.isVisible());
        chest.children.setOwner(chest.definition);
        window.act(0);
        hud.hoveredItem = null;
        assertTrue(window.isVisible());
    }

    /** The session as the HUD's actions send to it; the list holds the data types sent. */
    private static List<Integer> connect() {
        List<Integer> sent = new ArrayList<>();
        GameController.sessionConnection = new Sender() {
            @Override
            public <T> void send(int dataType, T message) {
                sent.add(dataType);
            }

            @Override
            public <T> void sendUnreliable(int dataType, T message) {
                sent.add(dataType);
            }
        };
        return sent;
    }

    /** The player's own unit, id 1. */
    private static GameObject player() {
        GameObject player = new GameObject();
        player.id = 1;
        player.definition = DnaRegistry.getByName("survivor");
        GameController.spawnUnit = player;
        GameController.selectedIndex = 1;
        return player;
    }

    /** The player with an item in the hand slot, shown on the hand button. */
    private static EquippedItemButton holding() {
        player();
        EquippedItemButton hand = new EquippedItemButton(-4, UiIcons.handButton, 50);
        hand.item = new GameObject();
        hand.item.id = 2;
        hand.item.definition = DnaRegistry.getByName("wood");
        hand.item.pickState.parentId = 1;
        hand.item.pickState.slot = -4;
        return hand;
    }

    /** The hand item dragged over the backpack button and let go there. */
    private static void dropOnBackpack(EquippedItemButton hand) {
        GameController.selection.select(hand, SelectionMode.DROP);
        GameController.selection.updateHover(hud.inventoryButton, 1, 1);
        GameController.selection.release();
    }

    /** A tap reaches every click listener of the button (the Button's own and the HUD's). */
    private static void tap(Actor button) {
        boolean heard = false;
        for (EventListener listener : button.getListeners().toArray(EventListener.class)) {
            if (listener instanceof ClickListener) {
                InputEvent event = new InputEvent();
                event.setListenerActor(button);
                ((ClickListener) listener).clicked(event, 1, 1);
                heard = true;
            }
        }
        assertTrue("no click listener on " + button, heard);
    }

    private static Object zeroOf(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == long.class) return 0L;
        if (type == double.class) return 0d;
        if (type == short.class) return (short) 0;
        if (type == byte.class) return (byte) 0;
        if (type == char.class) return (char) 0;
        return null;
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static sun.misc.Unsafe unsafe() throws Exception {
        Field field = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        return (sun.misc.Unsafe) field.get(null);
    }
}
