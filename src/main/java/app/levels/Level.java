package app.levels;

import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import game.data.Rect;
import logging.Logger;
import app.storage.Callback;
import app.storage.SavableList;
import app.world.WorldStore;
import game.util.GameMode;
import game.world.WorldState;
import java.util.ArrayList;
import java.util.List;

public class Level {

	private final LevelListener listener;

	public interface LevelListener {
		void onLevelComplete(Level level);
	}

	/** Level id; also names its world save and its preference key */
	public final String worldName;
	/** Position read from the level config */
	public final float posX, posY;
	/** Image region read from the "image" attribute */
	public final Rect imageBounds = new Rect();
	/** Game mode parsed from the "mode" attribute */
	private final byte mode;
	/** Whether this level is unlocked */
	private boolean unlocked;
	/** World state loaded from this level's save, if any */
	private WorldState progress;
	/** Cached value of the hash stored in persistent storage */
	private Integer savedHash = null;

	public Level(XmlReader.Element n, LevelListener listener) {
		this.listener = listener;
		worldName = n.getAttribute("id");
		posX = n.getFloatAttribute("x", 0);
		posY = n.getFloatAttribute("y", 0);
		mode = GameMode.parseMode(n.getAttribute("mode", "Story"));

		// The image needs four space-separated floats; fewer parts or a non-number throws from the
		// constructor.
		if (n.hasAttribute("image")) {
			String image = n.getAttribute("image", "0 0 0 0");
			String[] parts = image.split(" ");
			imageBounds.left = Float.parseFloat(parts[0]);
			imageBounds.top = Float.parseFloat(parts[1]);
			imageBounds.right = Float.parseFloat(parts[2]);
			imageBounds.bottom = Float.parseFloat(parts[3]);
		}
	}

	/**
	 * Read once from preferences and then cached; 0 when no hash was ever stored.
	 */
	private int getSavedHash() {
		if (savedHash == null) {
			Preferences config = Gdx.app.getPreferences("pridanix.levels");
			savedHash = config.getInteger(worldName, 0);
		}
		return savedHash;
	}

	/**
	 * Copies each loaded state and keeps only the first; a load that throws part-way still returns
	 * any state read before it.
	 */
	private WorldState loadProgress() {
		final List<WorldState> activity = new ArrayList<>();
		SavableList save = WorldStore.open(worldName);
		// No save file means no progress, and nothing is cleared.
		if (!save.exists()) return null;

		try {
			save.load(new Callback<WorldState>() {
				@Override
				public void accept(WorldState state) {
					WorldState clone = new WorldState();
					WorldState.copyInto(state, clone);
					activity.add(clone);
				}
			});
			save.clear();
		} catch (Throwable e) {
			Logger.logger.error("Failed to load " + worldName, e);
			save.clear();
		}

		return !activity.isEmpty() ? activity.get(0) : null;
	}

	private void saveProgress() {
		// Updates the cache too, so isCompleted() is true at once without rereading preferences.
		savedHash = hashCode();

		Preferences config = Gdx.app.getPreferences("pridanix.levels");
		config.putInteger(worldName, savedHash);
		config.flush();
	}

	public byte getMode() {
		return mode;
	}

	public String getTitle() {
		return Logger.translate("level." + worldName + ".Title");
	}

	/**
	 * Whether this level counts as completed; only levels of mode 1 need the stored hash.
	 */
	public boolean isCompleted() {
		// Levels of any other mode always count as completed.
		return mode != 1 || getSavedHash() == hashCode();
	}

	public boolean hasNoProgress() {
		return progress == null;
	}

	public boolean isMode(byte other) {
		return this.mode == other;
	}

	public boolean isUnlocked() {
		return unlocked;
	}

	/**
	 * Progress is set first, so a completion saved by it already counts toward the unlock state.
	 */
	public void refresh() {
		setProgress(loadProgress());
		unlocked = isCompleted();
	}

	@Override
	public int hashCode() {
		// Example: a worldName whose hashCode is 97 gives 388 + 80085 = 80473; the shift wraps
		// silently in int arithmetic.
		return (worldName.hashCode() << 2) + 80085;
	}

	public void setUnlocked(boolean unlocked) {
		this.unlocked = unlocked;
	}

	public void setProgress(WorldState progress) {
		this.progress = progress;
		if (progress == null) return;

		//prevent re-saving completed level
		if (isCompleted()) return;

		// Saving comes before the callback so the listener's unlock pass already sees this level
		// as completed.
		if (this.progress.isWeatherActive()) {
			saveProgress();
			// notify the listener of the completion
			listener.onLevelComplete(this);
		}
	}

	@Override
	public String toString() {
		return "Level{" +
				"worldName='" + worldName + '\'' +
				", complete=" + isCompleted() +
				", unlocked=" + unlocked +
				'}';
	}

	/** True while the level has no saved progress: a start, not a continue. */
	public boolean isNew() {
		return hasNoProgress();
	}

	/**
	 * Takes the running world's state as progress (GameManager.onEvent), saving a completion, and
	 * refreshes the unlock state like refresh().
	 */
	public void refresh(WorldState state) {
		setProgress(state);
		unlocked = isCompleted();
	}
}
