/*
 * Turns every child of the achievements section of the game config into an Achievement, after
 * opening the achievements preferences store; init only calls load.
 */
package app.achievement;

import java.util.ArrayList;

import com.badlogic.gdx.utils.XmlReader;
import app.game.GameController;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Gdx;

public class AchievementLoader {

    private Preferences storage;

    private final ArrayList<Achievement> achievements = new ArrayList<>();

    public void load() {
        storage = Gdx.app.getPreferences("achievements");
        // Cleared first so that calling load again replaces the list instead of appending
        // duplicates.
        achievements.clear();

        XmlReader.Element section = GameController.gameConfig.getChildByName("achievements");
        for (int i = 0; i < section.getChildCount(); i++) {
            XmlReader.Element reader = section.getChild(i);
            Achievement achievement = new Achievement(reader);

            achievements.add(achievement);
        }
    }

    public void init() {
        load();
    }
}
