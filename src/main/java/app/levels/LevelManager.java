/*
 * Builds the level list from the game config's "levels" element and chains the unlocks of mode-1
 * levels in config order. When a Level's progress completes it, Level calls onLevelComplete. That
 * reruns the chain in animated mode, which stamps lastUnlockTime and broadcasts analytics for each
 * newly unlocked level.
 */
package app.levels;

import app.assets.TerrainCache;
import com.badlogic.gdx.utils.XmlReader;
import app.game.GameController;
import logging.Logger;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LevelManager implements Level.LevelListener {

	private final List<Level> levels = new ArrayList<>();

	public long lastModified;
	public long lastUnlockTime;

	@Override
	public void onLevelComplete(Level level) {
		updateUnlocks(true);
	}

	/**
	 * Loads levels lazily on the first lookup. Matching ignores case, and null means no id
	 * matched; an empty config reloads on every call.
	 */
	public Level findLevel(String worldName) {
		if (levels.isEmpty()) {
			loadLevels();
		}
		for (Level level : levels) {
			if (worldName.equalsIgnoreCase(level.worldName))
				return level;
		}
		return null;
	}

	public void loadLevels() {
		levels.clear();

		XmlReader.Element n = GameController.gameConfig.getChildByName("levels");
		for (int i = 0; i < n.getChildCount(); i++) {
			XmlReader.Element ln = n.getChild(i);
			Level level = new Level(ln, this);

			// A terrain that fails to load is only logged; the level is still refreshed and kept.
			try {
				TerrainCache.loadTerrain(level.worldName);
			} catch (IOException e) {
				Logger.logger.warn("Skipped " + level.worldName + ": " + e.getMessage());
			}

			level.refresh();
			levels.add(level);
		}

		// After refresh, every non-mode-1 level counts as completed and unlocked. This pass resets
		// only the mode-1 levels, without broadcasting.
		updateUnlocks(false);
	}

	public void updateUnlocks(boolean animate) {
		// a level of mode 1 is unlocked when the previous level of that mode is completed
		boolean lastCompleted = true;
		for (Level level : levels) {
			if (!level.isMode((byte) 1))
				continue;

			boolean oldUnlocked = level.isUnlocked();
			level.setUnlocked(lastCompleted);
			if (oldUnlocked != level.isUnlocked() && animate) {
				lastUnlockTime = System.currentTimeMillis();
				GameController.analytics.broadcast("unlock_" + level.worldName);
				Logger.logger.info("[LevelManager] unlocked level " + level);
			}
			// Example with mode-1 levels A, B and C, where only A is completed: A is unlocked
			// because the chain starts true, B is unlocked, and C stays locked.
			lastCompleted = level.isCompleted();
		}

		lastModified = System.currentTimeMillis();
	}

	public void loadAll() {
		loadLevels();
	}

	public Level find(String worldName) {
		return findLevel(worldName);
	}
}
