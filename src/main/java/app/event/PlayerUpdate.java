/*
 * Plain public fields for a player update beside the inherited id, with no methods.
 */
package app.event;

import app.model.IntHolder;

public class PlayerUpdate extends IntHolder {
	public short flags;
	public int amount;
	public int limit;
	public int timeout;
	public boolean active;
	public short rank;
	public int count;
	public byte level;
}
