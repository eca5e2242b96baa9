/*
 * Plain public fields for an item change, beside the inherited id.
 */
package app.event;

import app.model.IntHolder;

public class ItemUpdate extends IntHolder {
	public int ownerId;
	public byte kind;
	public int amount;
	public byte mode;
	public int duration;
}
