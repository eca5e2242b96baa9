package app.event;

import game.state.CharState;
import game.state.ScoreState;

public class PlayerEntry {
	public int slot;
	public int team;
	public short score;
	public transient boolean ready;
	public final CharState info = new CharState();
	public final ScoreState stats = new ScoreState();
	
	/**
	 * Returns an empty string instead of null when info has no name.
	 */
	public String getName() {
		final String name = info.name;
		return name == null ? "" : name;
	}

	/** The same two objects under the names the server entity fills them by (entity2.Entity). */
	public final CharState charState = info;
	public final ScoreState scoreState = stats;
}
