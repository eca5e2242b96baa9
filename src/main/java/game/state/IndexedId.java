/*
 * Pairs the inherited id with an index, which stays -1 until it is set.
 */
package game.state;

import app.model.IntHolder;

public class IndexedId extends IntHolder {
	public int index = -1;
	
	public IndexedId() {
		
	}
	
	public IndexedId(int value, int index) {
		this.id = value;
		this.index = index;
	}
}
