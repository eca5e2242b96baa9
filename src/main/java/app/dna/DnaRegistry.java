/*
 * Holds unit definitions in static tables indexed by id and by lowercased name, plus the set of
 * units that have slots. load must run before any other call, since the tables stay null until it
 * creates them. load throws IllegalStateException when reading fails, while reload only logs the
 * error. reload registers over the existing tables, so entries missing from the new file stay, and
 * only the tracked set is emptied first.
 */
package app.dna;

import com.pridanix.core.dna.DnaNotFoundException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.game.GameController;
import app.storage.SavableList;

import logging.Logger;
import game.data.Label;
import game.data.Unit;
import game.util.TargetGroups;
import math.GameMath;

/**
 * Data access for DNA settings loaded from file
 */
public class DnaRegistry {

	private static Unit[] dnaById;
	private static HashMap<String, Unit> dnaByName;
	private static Set<Unit> trackedDnas;

	public static void resetTransientData() {
		// Clears the cached localized name along with the render and path caches, so
		// getDisplayName and getByCategory look the name up again.
		for (Unit def : dnaByName.values()) {
			def.status = null;
			def.renderCache = null;
			def.pathCache = null;
		}
	}

	public static boolean isValidId(int dnaId) {
		return dnaId >= 0 && dnaId < dnaById.length && dnaById[dnaId] != null;
	}

	public static boolean hasName(String name) {
		return dnaByName.containsKey(name.toLowerCase());
	}

	/**
	 * Find all units that have compatible groups
	 *
	 * @param sourceGroups source groups
	 * @return list of compatible units
	 */
	public static List<Unit> findCompatible(int sourceGroups) {
		List<Unit> list = new ArrayList<>();
		for (Unit u : dnaByName.values()) {
			int groups = u.spawnTick;
			// Units with no groups match only a source of 0; all others go through
			// TargetGroups.matchesMask.
			if (groups == 0) {
				if (sourceGroups == 0)
					list.add(u);
			}
			else if (TargetGroups.matchesMask(sourceGroups, groups)) {
				list.add(u);
			}
		}
		return list;
	}

	public static Unit getById(int id) {
		// Only ids inside the array reach the null check; others raise
		// ArrayIndexOutOfBoundsException.
		Unit def = dnaById[id];
		if (def == null) {
			throw new DnaNotFoundException("Unable to find DNA with id " + id);
		}
		return def;
	}

	public static Unit getByIdOrDefault(int id, Unit defaultSetting) {
		// The range check lets any id, including a negative one, fall back to defaultSetting.
		Unit def = id >= 0 && id < dnaById.length ? dnaById[id] : null;
		return def == null ? defaultSetting : def;
	}

	public static Unit getByName(String name) {
		Unit def = dnaByName.get(name.toLowerCase());
		if (def == null) {
			throw new DnaNotFoundException("Unable to find DNA with name " + name);
		}
		return def;
	}

	public static String getDisplayName(int dnaId) {
		Unit dna = getByIdOrDefault(dnaId, null);
		if (dna == null)
			return "[" + dnaId + "]";
		// The localized name is cached in status until resetTransientData clears it.
		if (dna.status == null) {
			dna.status = Logger.getString("dna." + dna.name);
		}
		return dna.status;
	}

	public static Unit pickRandom(int sourceGroup) {
		List<Unit> list = findCompatible(sourceGroup);
		if (list.isEmpty())
			return null;
		Collections.shuffle(list);
		return list.get(0);
	}

	public static Set<Unit> getTracked() {
		return trackedDnas;
	}

	public static void load(String namespace) {
		trackedDnas = new HashSet<>();
		// register indexes this array directly by unit id, so ids must lie in 0 to 1999.
		dnaById = new Unit[2000];
		dnaByName = new HashMap<>();
		try {
			SavableList<Unit> loader = new DnaFileLoader(namespace);
			loader.reload();
			List<Unit> dnaList = loader.getItems();
			for (Unit unit : dnaList) {
				register(unit);

				// Once the tutorial is done, names of units with timers are resolved now, so later
				// display lookups hit the cache.
				if (GameController.tutorialDone && !unit.timers.isEmpty()) {
					getDisplayName(unit.id);
				}
			}
			Logger.log.debug("Loaded " + dnaList.size() + " DNAs");
			loader.clear();
		} catch (IOException e) {
			Logger.log.error("Failed to load DNAs", e);
			throw new IllegalStateException("Unable to load DNA data", e);
		}
	}

	/**
	 * Returns the map's live values view, not a copy.
	 */
	public static Collection<Unit> getAll() {
		return dnaByName.values();
	}

	/**
	 * Collects all non-null categories from DNA data.
	 */
	public static List<String> listCategories() {
		List<String> categories = new ArrayList<>();
		for (Unit u : dnaByName.values()) {
			Label h = u.textLabel;
			// Each category text is kept once, and the list is then sorted alphabetically.
			if (h != null && !categories.contains(h.text)) {
				categories.add(u.textLabel.text);
			}
		}
		Collections.sort(categories);
		return categories;
	}

	/**
	 * Collects selectable DNA
	 */
	public static List<Unit> listSelectable() {
		List<Unit> units = new ArrayList<>();
		for (Unit u : dnaByName.values()) {
			if (!u.timers.isEmpty() && u.timers.isSelectable() && u.spawnTick != 0) {
				units.add(u);
			}
		}
		return units;
	}

	/**
	 * Collects DNA for a category, sorted by localized name
	 */
	public static List<Unit> getByCategory(String category) {
		List<Unit> units = new ArrayList<>();
		for (Unit u : dnaByName.values()) {
			Label text = u.textLabel;
			if (text != null && category != null && category.equals(text.text)) {
				// Every listed unit needs status filled before sorting, because the comparator
				// compares status directly.
				if (u.status == null) {
					u.status = Logger.getString("dna." + u.name);
				}
				units.add(u);
			}
		}

		// Sort by localized name
		Collections.sort(units, new Comparator<Unit>() {
			@Override
			public int compare(Unit o1, Unit o2) {
				return o1.status.compareTo(o2.status);
			}
		});
		return units;
	}

	/**
	 * Picks a random DNA from a list of ids
	 */
	public static Unit pickRandomFrom(short[] list) {
		if (list.length == 0)
			return null;
		// Ids go through getById, so an id with no registered definition throws
		// DnaNotFoundException.
		return DnaRegistry.getById(list[GameMath.randomIndex(list.length - 1)]);
	}

	public static void register(Unit unit) {
		// A later unit with the same id or lowercased name replaces the earlier entry; names are
		// lowercased to match hasName and getByName.
		dnaById[unit.id] = unit;
		dnaByName.put(unit.name.toLowerCase(), unit);
		if (unit.slots != null) {
			trackedDnas.add(unit);
		}
	}

	/**
	 * Reloads DNA data from file
	 */
	public static void reload(String namespace) {
		try {
			SavableList<Unit> loader = new DnaFileLoader(namespace);
			loader.reload();
			List<Unit> dnaList = loader.getItems();
			trackedDnas.clear();
			for (Unit p : dnaList) {
				register(p);
			}
			Logger.log.debug("Loaded " + dnaList.size() + " DNAs");
			loader.clear();
		} catch (IOException | java.io.UncheckedIOException e) {
			Logger.log.error("Unable to load DNA data", e);
		}
	}

	public static boolean containsName(String name) {
		return hasName(name);
	}
}
