package game.state;

import app.model.IntHolder;

/**
 * lastModified 0 means never stamped; otherwise it holds wall-clock milliseconds.
 */
public abstract class TimestampedState extends IntHolder {
	public long lastModified = 0;
	
	public void stamp() {
		lastModified = System.currentTimeMillis();
	}
	
}
