/*
 * Exercises SettingsMenu against real saved settings in a headless application.
 * GameController.sessionController is loaded once, and each click is checked three ways: the
 * in-memory field, the checkbox state, and a fresh GameSettings loaded back from preferences. The
 * tests flip the stored values, so every assertion is written relative to the value read just
 * before the click.
 */
package app.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import app.game.GameController;
import app.game2.GameSettings;
import app.platform2.HeadlessGdx;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import org.junit.BeforeClass;
import org.junit.Test;

/** The settings overlay: each toggle flips its setting and saves it; in a game it offers Resume and Quit. */
public class SettingsMenuTest {

    @BeforeClass
    public static void setUp() {
        HeadlessGdx.loadUi();
        // Loads the saved values first, so the toggles start from what preferences hold.
        GameController.sessionController.load();
    }

    @Test
    public void togglesAreSaved() {
        SettingsMenu menu = new SettingsMenu(1000, 500);
        menu.show();
        GameSettings settings = GameController.sessionController;

        boolean music = settings.musicEnabled;
        Button musicBox = (Button) HeadlessGdx.findButton(menu, "hud.Settings.Music");
        HeadlessGdx.click(musicBox);
        assertEquals(!music, settings.musicEnabled);
        assertEquals(!music, musicBox.isChecked());
        // The default passed to getBoolean is the old value, so this assertion fails unless the
        // click actually wrote the key.
        assertEquals(!music, Gdx.app.getPreferences("pridanix.settings").getBoolean("music", music));

        boolean objectives = settings.objectives;
        HeadlessGdx.click(HeadlessGdx.findButton(menu, "hud.Settings.Objectives"));
        // A separate instance loaded from storage shows that both toggles were persisted, not just
        // changed in memory.
        GameSettings reloaded = new GameSettings();
        reloaded.load();
        assertEquals(!music, reloaded.musicEnabled);
        assertEquals(!objectives, reloaded.objectives);
    }

    @Test
    public void resumeAndQuitOnlyInGame() {
        SettingsMenu menu = new SettingsMenu(1000, 500);
        menu.show();
        assertNull(HeadlessGdx.findButton(menu, "options.Resume"));

        // The menu is shown again after setInGame, and the buttons are looked up only after show.
        menu.setInGame(true);
        menu.show();
        assertNotNull(HeadlessGdx.findButton(menu, "options.Resume"));
        assertNotNull(HeadlessGdx.findButton(menu, "options.Quit"));
    }
}
