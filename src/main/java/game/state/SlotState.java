package game.state;

/**
 * slot -1 means unassigned. Kinds 1 and 2 accept slot 0, but kinds 4 and 8 need a slot above 0.
 */
public class SlotState extends TimestampedState {
	
	public byte kind;
	public int slot = -1;
	public int secondarySlot = -1;
	
	public void copyFrom(SlotState state) {
		this.kind = state.kind;
		this.slot = state.slot;
		this.secondarySlot = state.secondarySlot;
		
		this.stamp();
	}
	
	public boolean isKindOne() {
		return this.slot >= 0 && this.kind == 1;
	}
	
	public boolean isKindTwo() {
		return this.slot >= 0 && this.kind == 2;
	}
	
	public boolean matchesSlot(int slotValue) {
		return this.slot == slotValue && this.kind == 4;
	}
	
	public boolean isKindFourAssigned() {
		return this.slot > 0 && this.kind == 4;
	}
	
	public boolean isAssigned() {
		return this.slot >= 0;
	}
	
	public boolean isKindEightAssigned() {
		return this.slot > 0 && this.kind == 8;
	}
	
	public void reset() {
		this.kind = 0;
		this.slot = -1;
		this.secondarySlot = -1;
		this.lastModified = 0;
	}
	
	/**
	 * Leaves secondarySlot as is, and does nothing, not even a stamp, when kind is already 0.
	 */
	public void clearKind() {
		if (this.kind != 0) {
			this.slot = -1;
			this.kind = 0;
			this.stamp();
		}
	}
	

	/** Linked (kind 1) to the parent entity whose id is in slot. */
	public boolean hasParentLink() {
		return isKindOne();
	}

	/** Lying in a bed or entered house (kind 4, EnterTask): the sleeper's goal is reached. */
	public boolean isFinished() {
		return isKindFourAssigned();
	}
}
