package app.achievement;

import java.util.ArrayList;

import app.config.ConfigFile;
import app.game.GameController;
import app.platform.DataStore;
import app.platform.Display;

public class AchievementLoader {

    private DataStore storage;

    private final ArrayList<Achievement> achievements = new ArrayList<>();

    /**
     * Rebuilds the list from config on every call; clearing first keeps repeated loads from
     * duplicating entries. One malformed child throws out of the loop and stops the load there.
     */
    public void load() {
        storage = Display.instance.getStore("achievements");
        achievements.clear();

        ConfigFile.Section section = GameController.gameConfig.getSection("achievements");
        for (int i = 0; i < section.size(); i++) {
            ConfigFile.Section reader = section.getChild(i);
            Achievement achievement = new Achievement(reader);

            achievements.add(achievement);
        }
    }

}
