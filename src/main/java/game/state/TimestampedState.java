package game.state;

import app.model.IntHolder;

/**
 * lastModified 0 means never stamped; otherwise it holds wall-clock milliseconds.
 */
public abstract class TimestampedState extends IntHolder {
	public long lastModified = 0;
	/** Position of a partial encode; discovery.PacketCodec sets it to 0 before each encode. */
	public int offset;
	
	public void stamp() {
		lastModified = System.currentTimeMillis();
	}
	
}
