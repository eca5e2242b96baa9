/*
 * Links a from id and a to id, beside the inherited id.
 */
package app.event;

import app.model.IntHolder;

public class PairUpdate extends IntHolder {
	public int fromId;
	public int toId;
}
