/*
 * Carries a reaction byte and target id beside the inherited id; the empty constructor leaves
 * reaction and targetId at zero, the other sets all three.
 */
package app.event;

import app.model.IntHolder;

public class ReactEvent extends IntHolder {
	public byte reaction;
	public int targetId;
	
	public ReactEvent() {
	}
	
	@Override
	public String toString() {
		return "React{" +
				"id=" + id +
				", reaction=" + reaction +
				", targetId=" + targetId +
				'}';
	}
	
	public ReactEvent(int value, byte reaction, int targetId) {
		this.id = value;
		this.reaction = reaction;
		this.targetId = targetId;
	}
}
