/*
 * Saves a team through one TeamManager and reads it with a second, as a restart would. Storage
 * points at a fresh temp folder and the server address is emptied so teams.data lands directly in
 * it; both are put back after the test. The save may finish after saveIfChanged returns, so the
 * test waits up to about two seconds for the file to gain content, then a little longer before
 * reading.
 */
package app.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import game.server.Game;
import logging.Logger;
import storage.DesktopStorage;
import storage.StorageSource;

/** Teams are written to the server's teams file when changed and read back at the next start (GameLoop). */
public class TeamManagerTest {
    private final StorageSource saved = Logger.source;
    private final String savedAddress = Game.serverAddress;

    @After
    public void restore() {
        Logger.source = saved;
        Game.serverAddress = savedAddress;
    }

    @Test
    public void changedTeamsSurviveARestart() throws Exception {
        File dir = Files.createTempDirectory("teams").toFile();
        Logger.source = new DesktopStorage(dir);
        Game.serverAddress = "";

        TeamManager teams = new TeamManager();
        TeamSummary seed = new TeamSummary();
        seed.id = 7;
        seed.team = new Team();
        seed.team.handle = "wolves";
        TeamRoster created = teams.createTeam(seed, "The Wolves");
        // The first team made in an empty manager gets id 1.
        assertEquals(1, created.team.teamId);
        teams.saveIfChanged();

        File file = new File(dir, "teams.data");
        for (int i = 0; i < 100 && file.length() == 0; i++) Thread.sleep(20);
        // A non-empty file may still be partly written; this pause lets the write finish.
        Thread.sleep(50);

        TeamManager restarted = new TeamManager();
        restarted.loadTeams();
        TeamRoster loaded = restarted.getTeam(1);
        assertEquals("The Wolves", loaded.teamName);
        assertEquals("wolves", loaded.team.handle);
        // Member 7 comes from the seed summary passed to createTeam.
        assertTrue(loaded.isMemberActive(7));
        assertNull(restarted.getTeam(2));
        // The next new team gets the next free id.
        assertEquals(2, restarted.createTeam(seed, "Second").team.teamId);
    }
}
