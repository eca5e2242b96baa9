/*
 * Wraps one Unit reference. copyFrom shares the source's Unit rather than cloning it and then
 * stamps, while reset clears both the Unit and the time.
 */
package game.state;

import game.data.Unit;

public class DnaState extends TimestampedState {
	public Unit dna;
	
	public void copyFrom(DnaState state) {
		this.dna = state.dna;
		this.stamp();
	}
	
	public void reset() {
		this.dna = null;
		this.lastModified = 0;
	}
	
	@Override
	public String toString() {
		return "DnaState{dna=" + dna + ", lastModified="
			+ lastModified + ", id=" + id + "}";
	}
}
