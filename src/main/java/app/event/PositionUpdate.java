/*
 * Plain fields for a position with tick, mode and lane, beside the inherited id.
 */
package app.event;

import app.model.IntHolder;

public class PositionUpdate extends IntHolder {
	public float posX;
	public float posY;
	public int tick;
	public byte mode;
	public byte lane;
}
