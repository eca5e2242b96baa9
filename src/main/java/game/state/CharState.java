package game.state;

import app.team.TeamMember;

/**
 * A value of -1 means no viewing, modifying or target id; the trailing comments give each field's
 * byte width.
 */
public class CharState extends TimestampedState {
	public String name;				// 4
	public int viewing = -1;			// 4
	public int modifying = -1;		// 4
	public byte flags;					// 1
	public int target = -1;			// 4
	public byte mode;		// 1
	
	/**
	 * Copies every field, then stamps with the local clock rather than copying the source's
	 * lastModified.
	 */
	public void copyFrom(CharState state) {
		this.name = state.name;
		this.viewing = state.viewing;
		this.modifying = state.modifying;
		this.flags = state.flags;
		this.target = state.target;
		this.mode = state.mode;
		
		this.stamp();
	}
	
	public void clearEdit() {
		this.mode = 0;
		this.target = -1;
		this.stamp();
	}
	
	public boolean hasFlagTwo() {
		return (this.flags & 2) == 2;
	}
	
	public boolean hasFlagOne() {
		return (this.flags & 1) == 1;
	}
	
	public boolean hasFlagFour() {
		return (this.flags & 4) == 4;
	}
	
	public boolean isModeActive() {
		return this.mode == 1;
	}
	
	/**
	 * Restores the initial values, including lastModified 0, without stamping.
	 */
	public void clear() {
		this.name = null;
		this.viewing = -1;
		this.modifying = -1;
		this.lastModified = 0;
		this.flags = 0;
		this.target = -1;
		this.mode = 0;
	}
	
	/**
	 * Takes mode from the member's status, so isModeActive holds only when that status is 1.
	 */
	public void applyModeFrom(TeamMember member) {	
		this.mode = member.status;
		this.target = member.id;
		this.stamp();
	}
	
	@Override
	public String toString() {
		return "CharState{name='" + name + "', viewing=" + viewing
			+ ", modifying=" + modifying + ", flags=" + flags + "}";
	}

	/** A refused update: the current state stays and is sent again. */
	public void keepCurrent() {
		this.stamp();
	}
	
	/** Marks a state read from a save as changed, so it is sent to the clients. */
	public void normalize() {
		this.stamp();
	}
	
	/** Flag 1: the unit may not act now (the server answers 38). */
	public boolean isBlocked() {
		return hasFlagOne();
	}

	/** Limited state (flag 1): tasks refuse with code 38 (TransferTask, WaveTask). */
	public boolean isLocked() {
		return hasFlagOne();
	}

	/** ViewTask's name for stamp. */
	public void update() {
		this.stamp();
	}
}
