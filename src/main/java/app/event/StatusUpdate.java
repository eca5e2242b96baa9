/*
 * Plain points and kind fields beside the inherited id.
 */
package app.event;

import app.model.IntHolder;

public class StatusUpdate extends IntHolder {
	public int points;
	public byte kind;
}
