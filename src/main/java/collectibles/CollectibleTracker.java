/*
 * Tracks which selectable units the player has unlocked, storing each unlock as a timestamp keyed
 * by unit name in the "collectibles" Preferences. init opens the preferences, and refresh rebuilds
 * an in-memory id-to-time map plus the unlocked and total counts. Every refresh stamps
 * lastUpdated, which UI code polls to know when to redraw. Unlocks arrive through tryUnlock, which
 * onWorldChanged calls with method 0 when the selected unit changes.
 */
package collectibles;

import java.util.List;

import app.dna.DnaRegistry;
import app.game.GameController;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import game.data.Unit;
import game.entity.GameObject;

import com.badlogic.gdx.utils.IntMap;

public class CollectibleTracker {
	public int unlockedCount;
	public int totalCount;
	public int unlockAttempts;// Number of new unlocks since the last reset
	private Preferences prefs;
	public long lastUpdated;

	/**
	 * After refresh this holds an entry for every selectable unit, where 0 means locked.
	 */
	private final IntMap<Long> unlockTimes = new IntMap<>();

	private void refresh() {
		unlockTimes.clear();
		unlockedCount = 0;
		List<Unit> db = DnaRegistry.listSelectable();
		for (Unit collectible : db) {
			long time = prefs.getLong(collectible.name, 0L);
			unlockTimes.put(collectible.id, time);
			if (time > 0)
				unlockedCount++;
		}
		totalCount = db.size();
		lastUpdated = System.currentTimeMillis(); // Update timestamp when data changes
	}


	private void saveUnlock(Unit unit) {
		prefs.putLong(unit.name, System.currentTimeMillis());
		// Written out immediately; refresh then recounts and bumps lastUpdated so pollers notice.
		prefs.flush();
		unlockAttempts++;
		refresh();
	}

	public void tryUnlock(Unit unit, int method) {
		if (unit == null)
			return;
		// Units outside the selectable list are ignored, and so is any unit before init has filled
		// the map.
		if (!unlockTimes.containsKey(unit.id))
			return;
		if (unlockTimes.get(unit.id) > 0)
			return;// already unlocked
		// Units with slots unlock only through method 1. The selection path passes 0, so it never
		// unlocks them.
		if (unit.slots != null && unit.slots.length > 0) {
			if (method == 1)
				saveUnlock(unit);
		} else {
			saveUnlock(unit);
		}
	}

	public void resetCount() {
		unlockAttempts = 0;
	}

	public boolean isUnlocked(Unit unit) {
		return unlockTimes.get(unit.id, 0L) > 0;
	}

	public void init() {
		prefs = Gdx.app.getPreferences("collectibles");
		refresh();
	}

	private GameObject currentWorld;
	public void onWorldChanged() {
		GameObject newSelected = GameController.selectedUnit;
		// Identity check, so a unit that stays selected across frames triggers only one unlock
		// attempt.
		if(currentWorld == newSelected) {
			return;
		}
		currentWorld = newSelected;
		if (currentWorld != null) {
			tryUnlock(currentWorld.definition, 0);
		}
	}

	/** SplashScreen's name for init: loads the unlocks once the units are known. */
	public void clear() {
		init();
	}

	/** GameLoadingScreen's per-frame call: unlocks the newly selected unit. */
	public void flush() {
		onWorldChanged();
	}
}
