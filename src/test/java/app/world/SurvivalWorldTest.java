package app.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.assets.TerrainCache;
import app.dna.DnaRegistry;
import app.event.EntryList;
import app.net.Sender;
import entity2.Entity;
import game.server.Game;
import logging.Logger;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import storage.DesktopStorage;

/** game.xml's Survival level (Island): its players are ranked by the minutes they survived; its waves bring enemies. */
public class SurvivalWorldTest {

    @Rule
    public final TemporaryFolder saves = new TemporaryFolder();

    @After
    public void workingFolderAgain() {
        Logger.source = new DesktopStorage();
    }

    private World2 island() {
        TerrainCache.initialize();
        Logger.source = new DesktopStorage(saves.getRoot());
        Game.serverAddress = "pridanix/data/";
        Game.entities.clear();
        return World2Test.start("Island");
    }

    /** Its minutes alive are its points; the server sends the player the high scores (the scoreboard) ranked by them. */
    @Test
    public void aSurvivalPlayerScoresItsMinutesAlive() throws Exception {
        World2 island = island();
        final EntryList[] scores = new EntryList[1];
        Entity survivor = World2Test.join(island, "token-1", new Sender() {
            public <T> void send(int type, T message) {}

            public <T> void sendUnreliable(int type, T message) {
                if (type == 32) scores[0] = (EntryList) message;
            }
        });
        survivor.tickScore();
        survivor.tickScore();
        island.update(0.1f); // may hold the world's own minute tick too, one in 60
        float minutes = survivor.scoreState.minutesAlive;
        assertTrue(minutes >= 2);
        assertEquals(minutes, survivor.scores.points, 0f);
        assertEquals(survivor.id, scores[0].entries.get(0).slot);
        assertEquals(minutes, scores[0].entries.get(0).stats.points, 0f);
    }

    /** The early morning's wave brings the map's minions around a light (the player's campfire). */
    @Test
    public void anEarlyMorningWaveBringsEnemiesToACampfire() throws Exception {
        World2 island = island();
        World2Test.join(island, "token-2", World2Test.NOWHERE);
        island.spawnEntity(DnaRegistry.getByName("Campfire"), 34, 34);
        island.worldState.totalTime = 1440 + 60;
        for (int i = 0; i < 126; i++) {
            island.update(1f); // frame-sized steps: a long step carries a walker past its path's end
        }
        int minions = 0;
        for (Entity e : island.entities.allEntities()) {
            minions += e.hasFlag32() ? 1 : 0;
        }
        assertTrue("wave minions came", minions > 0);
    }
}
