/*
 * Loads a named map definition from data/maps/<name>.xml into public fields: mode, level span,
 * wave timing, enemy ranges, start position, time and items, excluded units and spawn entries.
 * Optional elements that are absent keep the constructor defaults. A missing file throws
 * IllegalStateException, and any parse failure is rethrown wrapped in one. Exclusion checks all go
 * through isNotExcluded.
 */
package game.world;

import logging.Logger;
import app.core.Range;
import storage.Storage;
import math.Point;
import app.spawn.DnaParser;
import app.spawn.SpawnEntry;
import game.data.Unit;
import game.util.GameMode;
import java.util.ArrayList;
import java.util.List;
import com.badlogic.gdx.utils.XmlReader;

public class WorldConfig {
	public final String name;
	public final XmlReader.Element config;
	public byte mode;
	private final Range<Byte> levelRange;
	public byte startLevel;
	public byte endLevel;
	public float firstWaveDelay;
	public final boolean recurringWaves;
	public Range<Float> waveCountdown;
	public Range<Integer> enemyLevel;
	public Range<Float> difficulty;
	public Range<Integer> minionCount;
	public final Point startPosition;
	public final Range<Float> startTime;
	public short[] startWith;
	public final Unit[] excludeDnas;
	public final List<SpawnEntry> addWaves;
	public final List<SpawnEntry> finalWaves;

	public WorldConfig(String name) {
		// These defaults apply only when an element is absent; they can differ from the attribute
		// defaults used when the element exists. For example, difficulty is 0..0 with no element
		// but 1..1 when the element has no attributes.
		firstWaveDelay = 0f;
		waveCountdown = new Range<>(0f, 0f);
		enemyLevel = new Range<>(0, 100);
		difficulty = new Range<>(0f, 0f);
		minionCount = new Range<>(0, 0);
		addWaves = new ArrayList<>();
		finalWaves = new ArrayList<>();
		this.name = name;
		Storage configFile = Logger.files.resolve("data/maps/" + name + ".xml");
		if (!configFile.exists()) {
			Logger.log.error("World Config not found: " + name);
			throw new IllegalStateException("World Config not found: " + name);
		}
		try {
			config = new XmlReader().parse(configFile.read());
			mode = GameMode.parseMode(config.get("mode", "Story"));
			XmlReader.Element el = config.getChildByName("levels");
			// A levels element is required; without it, el is null and the resulting exception is
			// wrapped below. Each bound is cast to byte.
			levelRange = new Range<>((byte) el.getIntAttribute("start", 0), (byte) el.getIntAttribute("end", 0));
			// mode 7 plays a single randomly chosen level
			if (mode == 7) {
				startLevel = levelRange.randomByte();
				// Here endLevel is one past the randomly chosen level, so a pick of 4 gives 4..5;
				// other modes use the full configured span.
				endLevel = (byte) (startLevel + 1);
			} else {
				startLevel = levelRange.min.byteValue();
				endLevel = levelRange.max.byteValue();
			}
			firstWaveDelay = config.getFloat("firstWaveCountdown", 0f);
			// Recurring waves default to on when the attribute is missing.
			recurringWaves = config.getBoolean("recurringWaves", true);
			XmlReader.Element element = config.getChildByName("waveCountdown");
			if (element != null) {
				waveCountdown = new Range<>(element.getFloatAttribute("start", 0f), element.getFloatAttribute("end", 0f));
			}
			element = config.getChildByName("enemyLevel");
			if (element != null) {
				enemyLevel = new Range<>(element.getIntAttribute("start", 0), element.getIntAttribute("end", 100));
			}
			element = config.getChildByName("difficulty");
			if (element != null) {
				difficulty = new Range<>(element.getFloatAttribute("start", 1f), element.getFloatAttribute("end", 1f));
			}
			element = config.getChildByName("minions");
			if (element != null) {
				// A minions element without attributes gives 1..10.
				minionCount = new Range<>(element.getIntAttribute("start", 1), element.getIntAttribute("end", 10));
			}
			element = config.getChildByName("startPosition");
			if (element != null) {
				startPosition = new Point();
				startPosition.x = element.getFloatAttribute("x", 0f);
				startPosition.y = element.getFloatAttribute("y", 0f);
			} else {
				// A null startPosition means none is configured, so readers must check for it.
				startPosition = null;
			}
			element = config.getChildByName("startWith");
			if (element != null) {
				startWith = DnaParser.parseAmountDnaList(element.getText());
			} else {
				startWith = null;
			}
			// Without a startTime element, the range is 360..360.
			startTime = parseRange(config.getChildByName("startTime"), 360f);
			// The recursive search collects add elements at any depth of the document.
			for (XmlReader.Element addElement : config.getChildrenByNameRecursively("add")) {
				addWaves.add(new SpawnEntry(addElement));
			}
			element = config.getChildByName("excludeDnas");
			if (element != null) {
				excludeDnas = DnaParser.readDnaList(element);
			} else {
				excludeDnas = new Unit[0];
			}
			element = config.getChildByName("finalWave");
			if (element != null) {
				// The final wave takes its entries from random elements, not add elements.
				for (XmlReader.Element addElement : element.getChildrenByNameRecursively("random")) {
					finalWaves.add(new SpawnEntry(addElement));
				}
			}

		} catch (Exception e) {
			// Every failure, including number parsing inside the helpers, surfaces as
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	// "min max" or a single value; falls back to defaultVal when absent
	private Range<Float> parseRange(XmlReader.Element element, float defaultVal) {
		String value = element == null ? null : element.getText();
		if (value == null) {
			return new Range<>(defaultVal, defaultVal);
		}
		// The text is split on single spaces: "5 9" gives 5..9, "7" gives 7..7, and any further
		// parts are ignored.
		String[] parts = value.split(" ");
		float min = Float.parseFloat(parts[0]);
		if (parts.length == 1) {
			return new Range<>(min, min);
		} else {
			float max = Float.parseFloat(parts[1]);
			return new Range<>(min, max);
		}
	}

	public boolean isNotExcluded(Unit testDna) {
		// This is a linear scan by id, so an empty exclusion list allows every unit.
		for (Unit entry : excludeDnas) {
			if (testDna.id == entry.id) {
				return false;
			}
		}
		return true;
	}

	/** The server pool's and behaviours' names for {@link #isNotExcluded(Unit)}. */
	public boolean isUnitAllowed(Unit testDna) {
		return isNotExcluded(testDna);
	}

	/**
	 * It behaves the same as isUnitAllowed, delegating to the exclusion check.
	 */
	public boolean isAllowed(Unit testDna) {
		return isNotExcluded(testDna);
	}
}
