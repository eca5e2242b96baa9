/*
 * Holds a float position; toString prints only x and y, not the inherited id.
 */
package app.event;

import app.model.IntHolder;

public class MoveEvent extends IntHolder {
	public float x;
	public float y;
	
	@Override
	public String toString() {
		return "Move{" +
				"x=" + x +
				", y=" + y +
				'}';
	}
}
