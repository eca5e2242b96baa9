/*
 * Each test runs the server's world against the bundled Coast map in its own fresh save folder.
 * start() waits for background save threads after initialize, so later reads and reloads see
 * finished files; join() adds a player by token and routes its messages to a Sender. Tests move
 * the clock by writing worldState.totalTime directly, step the world with update(), then check
 * generation and reload, waves, night spawns, battle mode, creative placement and knock-outs.
 * SurvivalWorldTest reuses start and join for another map.
 */
package app.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.assets.TerrainCache;
import app.creative.CreativeMode;
import app.dna.DnaRegistry;
import app.net.Sender;
import entity2.Entity;
import game.server.Game;
import game.server.GameLoop;
import logging.Logger;
import storage.DesktopStorage;
import game.world.WorldConfig;
import net.ixvevel.JoinRequest;
import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The local server's world (bundled Coast map and units): start, tick, save, load. */
public class World2Test {

    /**
     * Static, so one folder serves the class; each test takes a new subfolder, so no test loads
     * another test's save.
     */
    @ClassRule
    public static final TemporaryFolder saves = new TemporaryFolder();

    @AfterClass
    public static void workingFolderAgain() {
        // Restores storage to the default folder after the class, since every test redirected it.
        Logger.source = new DesktopStorage();
    }

    @BeforeClass
    public static void loadUnits() {
        TerrainCache.initialize();
    }

    @Before
    public void freshSaveFolder() throws Exception {
        // An empty folder per test means start() generates Coast rather than loading an earlier
        // save.
        Logger.source = new DesktopStorage(saves.newFolder());
        Game.serverAddress = "pridanix/data/";
        // Game.entities is static; clearing it drops players joined by earlier tests.
        Game.entities.clear();
    }

    /** Starts a world the way GameLoop does: Game.world is set, then initialize loads or generates. */
    static World2 start() {
        return start("Coast");
    }

    static World2 start(String map) {
        World2 world = new World2(new WorldConfig(map));
        Game.world = world;
        world.initialize();
        // Without this wait a test could read or reload save files while they are still being
        // written.
        awaitSaves();
        return world;
    }

    /** SavableList writes on its own threads; a test reads the files only after they end. */
    static void awaitSaves() {
        // Waits up to 10 seconds for each live thread whose class name starts with
        // app.storage.SavableList; if one is still running then, the method moves on without
        // failing.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith("app.storage.SavableList")) {
                try {
                    t.join(10000);
                } catch (InterruptedException e) {
                    // Interruption becomes an unchecked exception so callers need no throws
                    // clause.
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Every player joins as Ann with dna 10; only the token differs, and the token is what lets a
     * reloaded world find the saved player.
     */
    static Entity join(World2 world, String token, Sender connection) throws Exception {
        JoinRequest request = new JoinRequest();
        request.token = token;
        request.name = "Ann";
        request.dna = 10;
        Entity player = world.joinPlayer(request);
        // Registers the player under connection 1 with its token, so messages to it go to the
        // given Sender.
        Game.entities.addPlayer(1, token, connection, player);
        return player;
    }

    /**
     * Discards every message, for tests that do not look at what the server sends.
     */
    static final Sender NOWHERE = new Sender() {
        @Override
        public <T> void send(int dataType, T message) {}

        @Override
        public <T> void sendUnreliable(int dataType, T message) {}
    };

    @Test
    public void newWorldIsGeneratedTicksAndComesBackFromItsSave() throws Exception {
        World2 world = start();
        // Checked before any player joins, so the count comes from generation alone.
        assertTrue("generated entities", world.entities.size() > 10);

        Entity player = join(world, "token-1", NOWHERE);
        assertTrue(player.authorized);
        assertEquals("start position of Coast", 32f, player.getPosX(), 0.5f);
        assertEquals("starting inventory: 3 Wood", 3, player.container.allItems().size());

        float clock = world.worldState.totalTime;
        for (int i = 0; i < 40; i++) {
            world.update(0.1f);
        }
        assertTrue("the world clock runs", world.worldState.totalTime > clock);

        // Moved off the start position so the reload can show that the saved position, not the
        // start, comes back.
        player.positionState.x = 30.5f;
        world.save();
        awaitSaves();
        int count = world.entities.size();

        // Cleared as between tests, so the second world starts with no registered players.
        Game.entities.clear();
        World2 loaded = start();
        assertEquals("every entity is loaded back", count, loaded.entities.size());
        assertEquals(world.worldState.totalTime, loaded.worldState.totalTime, 0.01f);
        Entity again = loaded.entities.get(player.id);
        assertNotNull(again);
        // The loaded entity points at the very definition object the first world used.
        assertSame(player.def, again.def);
        assertEquals(30.5f, again.getPosX(), 0.001f);
        assertEquals("token-1", again.authState.name);
        // Three items in the reloaded container show the saved links between player and items were
        // rebuilt.
        assertEquals("the inventory is linked again", 3, again.container.allItems().size());

        Entity rejoined = join(loaded, "token-1", NOWHERE);
        // Joining with the saved token returns the loaded entity itself, not a new player.
        assertSame("the token finds the saved player", again, rejoined);
    }

    @Test
    public void aNightWaveRunsUntilDawnAndIsReportedComplete() throws Exception {
        World2 world = start();
        final java.util.List<Object> sent = new java.util.ArrayList<>();
        join(world, "token-2", new Sender() {
            @Override
            public <T> void send(int dataType, T message) {
                sent.add(message);
            }

            @Override
            public <T> void sendUnreliable(int dataType, T message) {
                sent.add(message);
            }
        });
        // Two whole days of 1440 plus 290: shortly before 300, the 5:00 that the assertions below
        // treat as the wave's end.
        world.worldState.totalTime = 1440 * 2 + 290;
        // Read before the wave; finishing it is expected to raise the count by one.
        byte day = world.worldState.dayCount;
        boolean flagged = false;
        for (int i = 0; i < 9; i++) {
            world.update(1.01f);
            // Accumulated over every step, since bit 1 need only be set at some point while a wave
            // exists.
            flagged |= world.wave != null && (world.worldState.flags & 1) == 1;
        }
        assertTrue("a wave runs in the early morning", world.wave != null && world.wave.isRunning());
        assertTrue("the behaviour flags the running wave", flagged);
        for (int i = 0; i < 4; i++) {
            world.update(1.01f);
        }
        assertTrue("over at 5:00", world.wave == null);
        assertEquals("next day scheduled", day + 1, world.worldState.dayCount);
        boolean reported = false;
        for (Object o : sent) {
            // Reaction 30 is the completion notice the player is expected to get.
            reported |= o instanceof app.event.ObjectiveEvent && ((app.event.ObjectiveEvent) o).reaction == 30;
        }
        assertTrue("WAVE_COMPLETE sent to the player", reported);
    }

    @Test
    public void theWorldTypeChoosesTheRules() throws Exception {
        World2 story = start();
        join(story, "token-3", NOWHERE);
        story.update(0.1f);
        assertTrue("a story day has no wave yet", story.wave == null);

        Game.entities.clear();
        WorldConfig config = new WorldConfig("Coast");
        // With mode 7 the same map runs battle rules, under which the first update already starts
        // a wave.
        config.mode = 7;
        World2 battle = new World2(config);
        Game.world = battle;
        battle.initialize();
        awaitSaves();
        join(battle, "token-4", NOWHERE);
        battle.update(0.1f);
        assertNotNull("a battle world starts its round at once", battle.wave);
    }

    /**
     * Collects every entity whose definition is named Wolf; tests compare lists taken before and
     * after a step to find the new ones.
     */
    static java.util.List<Entity> wolves(World2 world) {
        java.util.List<Entity> found = new java.util.ArrayList<>();
        for (Entity e : world.entities.allEntities()) {
            if (e.def.name.equals("Wolf")) {
                found.add(e);
            }
        }
        return found;
    }

    /** Story: by night, not by day, an enemy of the tile's spawn group comes near the player. */
    @Test
    public void aStoryNightSpawnsAnEnemyOnASpawnTile() throws Exception {
        World2 world = start();
        Entity player = join(world, "token-5", NOWHERE);
        java.util.List<Entity> before = wolves(world);
        // 720 of a 1440 day is midday; 1200, set below, is evening.
        world.worldState.totalTime = 1440 + 720;
        world.update(61f);
        assertEquals("none by day", before, wolves(world));

        world.worldState.totalTime = 1440 + 1200;
        world.update(61f);
        java.util.List<Entity> after = wolves(world);
        // Leaves only the wolves that appeared during the night step.
        after.removeAll(before);
        assertEquals("one by night", 1, after.size());
        Entity wolf = after.get(0);
        assertTrue("on a spawn tile", world.getTile(wolf.tileX(), wolf.tileY()).group != null);
        // Near means within the player's sight range plus one.
        assertTrue("near the player", wolf.isWithin(player.getPosX(), player.getPosY(), player.def.sightRange + 1));
    }

    /** Story: a night tick with no movable unit to spawn near goes on. */
    @Test
    public void aStoryNightWithoutMovableUnitsGoesOn() throws Exception {
        World2 world = start();
        join(world, "token-7", NOWHERE);
        world.worldState.totalTime = 1440 + 1200;
        battle.behavior.StoryBehavior story = new battle.behavior.StoryBehavior();
        story.prepare(world, 61f);
        // No assertion: the test passes if prepare and update return without throwing.
        story.update(world, 0f);
    }

    /** A unit dragged from the creative palette is spawned into the world on the game thread. */
    @Test
    public void aCreativeUnitAppearsWhereItWasDropped() throws Exception {
        World2 world = start();
        java.util.List<Entity> before = wolves(world);
        Game.loop = new GameLoop(world);
        // place() queues the spawn on Game.loop's pending tasks instead of spawning at once, so
        // the test makes a loop and runs the queued task by hand.
        CreativeMode.instance.place(DnaRegistry.getByName("Wolf"), 20.5f, 21.5f);
        Game.loop.pendingTasks.poll().run();
        // Game.loop is static; resetting it keeps the loop out of later tests.
        Game.loop = null;
        java.util.List<Entity> after = wolves(world);
        after.removeAll(before);
        assertEquals(1, after.size());
        assertEquals(20.5f, after.get(0).getPosX(), 0.01f);
        assertEquals(21.5f, after.get(0).getPosY(), 0.01f);
    }

    /** A player at zero health stays down (the respawn screen's state) until it recovers or respawns. */
    @Test
    public void aKnockedOutPlayerStaysDownUntilItRecovers() throws Exception {
        World2 world = start();
        Entity player = join(world, "token-6", NOWHERE);
        // Three 0.1 steps give the world time to act on the zero health.
        player.lifeState.health = 0;
        for (int i = 0; i < 3; i++) {
            world.update(0.1f);
        }
        assertTrue("down", player.status.isAsleep());
        assertSame("still in the world", player, world.entities.get(player.id));

        // Waking sets health back to def.width, the value the assertion checks.
        player.setActive(true);
        assertTrue("up again", !player.status.isAsleep());
        assertEquals(player.def.width, player.lifeState.health, 0.01f);

        player.lifeState.health = 0;
        // setActive(false) at zero health acts as the free respawn: the player stays authorized
        // and its health is again def.width.
        player.setActive(false);
        assertTrue("a free respawn keeps it in the game", player.authorized);
        assertEquals(player.def.width, player.lifeState.health, 0.01f);
    }
}
