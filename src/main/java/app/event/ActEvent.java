/*
 * Carries an action code and target id beside the id inherited from IntHolder, with an empty
 * constructor and one that sets all three.
 */
package app.event;

import app.model.IntHolder;

public class ActEvent extends IntHolder {
	public int action;
	public int targetId;
	
	public ActEvent() {
	}
	
	@Override
	public String toString() {
		return "Act{" +
				"id=" + id +
				", action=" + action +
				", targetId=" + targetId +
				'}';
	}
	
	public ActEvent(int value, short action, int targetId) {
		this.id = value;
		this.action = action;
		this.targetId = targetId;
	}
}
