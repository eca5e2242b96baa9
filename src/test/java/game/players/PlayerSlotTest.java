/*
 * Runs a real server world on the Coast config with one joined player, whose outgoing messages are
 * captured by a recording Sender. It moves the player away from the nearest visible entity and
 * back, and counts the full-state and removal messages sent about that entity. Terrain data is
 * loaded once for the class. Logging points at a temporary folder during the test and is
 * afterwards restored to the default storage. Game.entities and Game.world are static, so the test
 * clears and sets them itself.
 */
package game.players;

import static org.junit.Assert.assertEquals;

import app.assets.TerrainCache;
import app.model.IntHolder;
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
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** What a player's client is sent about the entities around its unit, tick by tick. */
public class PlayerSlotTest {

    @ClassRule
    public static final TemporaryFolder saves = new TemporaryFolder();

    @AfterClass
    public static void workingFolderAgain() {
        Logger.source = new DesktopStorage();
    }

    @BeforeClass
    public static void loadUnits() {
        TerrainCache.initialize();
    }

    /**
     * Records every message together with its type, keeping the two lists in step. Unreliable
     * sends go through send, so both kinds are counted alike.
     */
    static class Client implements Sender {
        final List<Integer> types = new ArrayList<>();
        final List<Object> sent = new ArrayList<>();

        @Override
        public <T> void send(int dataType, T message) {
            types.add(dataType);
            sent.add(message);
        }

        @Override
        public <T> void sendUnreliable(int dataType, T message) {
            send(dataType, message);
        }

        /**
         * Counts the messages of the given type whose payload is an IntHolder with the given id.
         */
        int count(int type, int id) {
            int n = 0;
            for (int i = 0; i < sent.size(); i++) {
                Object o = sent.get(i);
                if (types.get(i) == type && o instanceof IntHolder && ((IntHolder) o).id == id) n++;
            }
            return n;
        }
    }

    @Test
    public void anEntityInViewIsSentOnceAndItsRemovalOnce() throws Exception {
        Logger.source = new DesktopStorage(saves.newFolder());
        Game.serverAddress = "pridanix/data/";
        Game.entities.clear();
        World2 world = new World2(new WorldConfig("Coast"));
        Game.world = world;
        world.initialize();
        JoinRequest request = new JoinRequest();
        request.token = "s";
        request.name = "Di";
        request.dna = 10;
        Entity player = world.joinPlayer(request);
        Client client = new Client();
        Game.entities.addPlayer(3, "s", client, player);

        Entity near = null;
        // Picks the nearest entity the player can see, skipping the player itself, inactive
        // entities, entities without a def, those with a parent and global ones.
        for (Entity e : world.entities.allEntities()) {
            if (e != player && e.active && e.def != null && !e.pickState.hasParent() && !e.isGlobal()
                    && player.canSee(e) && (near == null || player.distanceTo(e) < player.distanceTo(near))) {
                near = e;
            }
        }
        // Five ticks of 0.05 s each give the world time to send its view updates.
        for (int i = 0; i < 5; i++) world.update(0.05f);
        assertEquals("full state once", 1, client.count(9, near.id));
        // Type 8, the removal message, must not appear while the entity stays in view.
        assertEquals(0, client.count(8, near.id));

        // Moving three sight ranges away along x puts the entity out of the player's view.
        player.positionState.x = near.getPosX() + 3 * player.def.sightRange;
        player.positionState.stamp();
        for (int i = 0; i < 5; i++) world.update(0.05f);
        assertEquals("left the view: one removal", 1, client.count(8, near.id));

        player.positionState.x = near.getPosX();
        player.positionState.y = near.getPosY();
        for (int i = 0; i < 5; i++) world.update(0.05f);
        // Returning to the entity's own position brings it back into view, so the full-state count
        // rises from one to two.
        assertEquals("back in view: full state again", 2, client.count(9, near.id));
    }
}
