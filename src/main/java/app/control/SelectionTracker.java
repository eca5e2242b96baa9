/*
 * Keeps the spawn unit's children whose definition spawnCount is -4 and rebuilds that list only
 * when the children's lastModified value changes. selectNext cycles through them and runs a
 * DismountAction on the chosen one.
 */
package app.control;

import game.action.DismountAction;
import game.entity.GameObject;

import app.game.GameController;

import com.badlogic.gdx.utils.Array;

public class SelectionTracker {

	private final Array<GameObject> units = new Array<>();
	private int index;
	public long lastVersion;
	public boolean hasMultiple;

	public boolean selectNext() {
		if (units.isEmpty())
			return false;

		// Wraps around: with three units, index 2 moves to 0.
		index = (index + 1) % units.size;
		new DismountAction(units.get(index), -4).execute();
		return true;
	}

	public void refresh() {

		GameObject unit = GameController.spawnUnit;
		if (unit == null)
			return;
		if (lastVersion == unit.children.lastModified)
			return;

		lastVersion = unit.children.lastModified;

		int oldCount = units.size;
		units.clear();
		int selectedIndex = -1;
		for (GameObject child : unit.children.allItems()) {
			if (child.definition.spawnCount != -4)
				continue;
			if (child.pickState.slot == -4) {
				selectedIndex = units.size;
			}
			units.add(child);
		}
		int newCount = units.size;
		// The marked child's position is adopted only when the count changed; otherwise the
		// current index is kept.
		if (oldCount != newCount && selectedIndex >= 0) {
			index = selectedIndex;
		}
		hasMultiple = newCount > 1;
	}
}
