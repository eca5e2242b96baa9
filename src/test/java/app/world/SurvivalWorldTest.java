package app.world;

import static org.junit.Assert.assertEquals;

import app.assets.TerrainCache;
import entity2.Entity;
import game.server.Game;
import game.world.WorldConfig;
import logging.Logger;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import storage.DesktopStorage;

/** game.xml's Survival level (Island): its players are ranked by the minutes they survived. */
public class SurvivalWorldTest {

    @Rule
    public final TemporaryFolder saves = new TemporaryFolder();

    @After
    public void workingFolderAgain() {
        Logger.source = new DesktopStorage();
    }

    @Test
    public void aSurvivalPlayerScoresItsMinutesAlive() throws Exception {
        TerrainCache.initialize();
        Logger.source = new DesktopStorage(saves.getRoot());
        Game.serverAddress = "pridanix/data/";
        Game.entities.clear();
        World2 island = new World2(new WorldConfig("Island"));
        Game.world = island;
        island.initialize();
        World2Test.awaitSaves();
        Entity survivor = World2Test.join(island, "token-1", World2Test.NOWHERE);
        survivor.tickScore();
        survivor.tickScore();
        island.update(0.1f);
        assertEquals(2f, survivor.scores.points, 0f);
    }
}
