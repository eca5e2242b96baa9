/*
 * Carries a reaction byte and dnaId beside the inherited id; the empty constructor leaves reaction
 * and dnaId at zero, the other sets all three.
 */
package app.event;

import app.model.IntHolder;

public class ObjectiveEvent extends IntHolder {
	public byte reaction;
	public short dnaId;
	
	public ObjectiveEvent() {
	}
	
	@Override
	public String toString() {
		return "ObjectiveEvent{" +
				"id=" + id +
				", reaction=" + reaction +
				", dnaId=" + dnaId +
				'}';
	}
	
	public ObjectiveEvent(int value, byte reaction, short dnaId) {
		this.id = value;
		this.reaction = reaction;
		this.dnaId = dnaId;
	}
}
