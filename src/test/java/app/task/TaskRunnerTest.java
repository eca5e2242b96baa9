/*
 * Drives the server's request handlers directly against a generated Coast world with one joined
 * player, then steps the world and checks what changed. request() hands a message to the handler
 * at its type index as if it came from the player's connection, and tick() advances the world in
 * 0.1-second steps so the queued work runs. Every message the server sends back lands in the
 * shared sent list, emptied after the join, and objective() searches it for an ObjectiveEvent with
 * a given reaction.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.assets.TerrainCache;
import app.dna.DnaRegistry;
import app.event.ActEvent;
import app.event.ItemUpdate;
import app.event.ObjectiveEvent;
import app.event.PlayerUpdate;
import app.event.PositionUpdate;
import app.net.Dispatcher;
import app.net.Packet;
import app.net.Sender;
import app.world.World2;
import entity2.Entity;
import game.server.Game;
import logging.Logger;
import storage.DesktopStorage;
import game.world.WorldConfig;
import java.util.ArrayList;
import java.util.List;
import net.ixvevel.JoinRequest;
import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import server.dispatch.HandlerRegistry;

/** Client requests run as tasks of the player's TaskRunner while the world ticks. */
public class TaskRunnerTest {

    /**
     * One folder for the whole class; each test takes a new subfolder from it, so no test loads
     * another's save.
     */
    @ClassRule
    public static final TemporaryFolder saves = new TemporaryFolder();

    /**
     * Static and shared by every test; joinedPlayer clears it after the join, so a test sees only
     * what its own requests caused.
     */
    static final List<Object> sent = new ArrayList<>();
    static final Sender client = new Sender() {
        @Override
        public <T> void send(int dataType, T message) {
            sent.add(message);
        }

        @Override
        public <T> void sendUnreliable(int dataType, T message) {
            sent.add(message);
        }
    };

    World2 world;
    Entity player;
    /**
     * Indexed by message type, which is how request() picks the handler.
     */
    Dispatcher<?>[] handlers = HandlerRegistry.createHandlers();

    @AfterClass
    public static void workingFolderAgain() {
        // Puts storage back on the default folder once all tests are done, since each test
        // redirected it.
        Logger.source = new DesktopStorage();
    }

    @BeforeClass
    public static void loadUnits() {
        TerrainCache.initialize();
    }

    @Before
    public void joinedPlayer() throws Exception {
        Logger.source = new DesktopStorage(saves.newFolder());
        Game.serverAddress = "pridanix/data/";
        // Game.entities is static: clearing it drops any player registered by an earlier test.
        Game.entities.clear();
        world = new World2(new WorldConfig("Coast"));
        Game.world = world;
        world.initialize();
        JoinRequest request = new JoinRequest();
        request.token = "t";
        request.name = "Cy";
        request.dna = 10;
        player = world.joinPlayer(request);
        // Registers the player under connection 5 with token and client, so its replies go into
        // sent.
        Game.entities.addPlayer(5, "t", client, player);
        sent.clear();
    }

    /**
     * The cast is unchecked: the caller must pass the message class that the handler at that index
     * expects.
     */
    @SuppressWarnings("unchecked")
    <T> void request(int type, T message) {
        ((Dispatcher<T>) handlers[type]).dispatch(client, new Packet(), message);
    }

    /**
     * Each step is 0.1 of world time, so tick(5) advances 0.5 and tick(20) advances 2.
     */
    void tick(int times) {
        for (int i = 0; i < times; i++) {
            world.update(0.1f);
        }
    }

    boolean objective(int reaction) {
        for (Object o : sent) {
            if (o instanceof ObjectiveEvent && ((ObjectiveEvent) o).reaction == reaction) return true;
        }
        return false;
    }

    @Test
    public void pickRequestPutsTheItemInTheInventory() {
        // Spawned half a unit east of the player, on the same row.
        Entity apple = world.spawnEntity(DnaRegistry.getByName("Apple"), player.getPosX() + 0.5f, player.getPosY());
        request(21, new ActEvent(player.id, (short) 2, apple.id));
        tick(5);
        assertEquals(player.id, apple.pickState.parentId);
        assertTrue(player.container.allItems().contains(apple));
        assertTrue("PICK reported to the player", objective(12));
        assertNull("the task is done", player.brain.getCurrentTask());
    }

    @Test
    public void dropRequestPutsASlotsItemsOnTheGround() {
        assertEquals("starting inventory", 3, player.container.allItems().size());
        Entity wood = player.container.allItems().get(0);
        // Read before the drop, so the loop below checks exactly the items that were in Wood's
        // slot.
        List<Entity> slot = player.container.listSlot(wood.pickState.slot, 10);
        PositionUpdate drop = new PositionUpdate();
        drop.id = player.id;
        drop.tick = player.id;
        drop.posX = player.getPosX() + 1;
        drop.posY = player.getPosY();
        drop.mode = wood.pickState.slot;
        drop.lane = 10;
        request(25, drop);
        tick(5);
        assertEquals(3 - slot.size(), player.container.allItems().size());
        for (Entity w : slot) {
            assertFalse(w.pickState.hasParent());
            // Dropped items land within 0.6 of the requested point, not necessarily on it.
            assertEquals(drop.posX, w.getPosX(), 0.6f);
            assertEquals(drop.posY, w.getPosY(), 0.6f);
        }
        assertTrue("DROP reported to the player", objective(11));
    }

    /** The HUD's Craft (PathAction): three Wood make a Campfire and are used up; with none left, nothing. */
    @Test
    public void craftRequestMakesTheProductFromItsMaterialsOnly() {
        PlayerUpdate craft = new PlayerUpdate();
        craft.id = craft.amount = player.id;
        craft.flags = (short) DnaRegistry.getByName("Campfire").id;
        craft.limit = (int) player.getPosX() + 2;
        craft.count = (int) player.getPosY();
        craft.level = 2;
        // Two rounds: the first makes the campfire from the three Wood; the second, with no Wood
        // left, must add nothing, so both rounds expect zero items and one campfire.
        for (int i = 0; i < 2; i++) {
            request(23, craft);
            tick(20);
            assertEquals("the wood is used", 0, player.container.allItems().size());
            int campfires = 0;
            for (Entity e : world.entities.allEntities()) {
                campfires += e.def.id == craft.flags ? 1 : 0;
            }
            assertEquals("one campfire", 1, campfires);
        }
    }

    /** Coast's Chest: a view request opens it and a Wood moves in; its Lamp switches to its pair and back. */
    @Test
    public void viewAndSwitchRequestsActOnCoastsChestAndLamp() {
        // Keeps the last Chest and Lamp found; if the map had none, chest.id below throws and the
        // test fails.
        Entity chest = null, lamp = null;
        for (Entity e : world.entities.allEntities()) {
            chest = e.def.name.equals("Chest") ? e : chest;
            lamp = e.def.name.equals("Lamp") ? e : lamp;
        }
        request(21, new ActEvent(player.id, (short) 8, chest.id));
        tick(20);
        // The view request records the chest as what the player is viewing before any item moves
        // into it.
        assertEquals(chest.id, player.state.viewing);
        ItemUpdate move = new ItemUpdate();
        move.id = move.ownerId = player.id;
        move.kind = player.container.allItems().get(0).pickState.slot;
        move.amount = chest.id;
        move.mode = 127;
        move.duration = 1;
        request(27, move);
        tick(2);
        assertEquals(1, chest.container.allItems().size());
        request(21, new ActEvent(player.id, (short) 4, lamp.id));
        tick(20);
        // Switching replaces the lamp's definition in place, so the same entity now reads LitLamp
        // and, after the second request, Lamp again.
        assertEquals("LitLamp", lamp.def.name);
        request(21, new ActEvent(player.id, (short) 4, lamp.id));
        tick(2);
        assertEquals("Lamp", lamp.def.name);
    }
}
