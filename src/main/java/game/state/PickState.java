/*
 * Tracks what holds an item: parentId is the holder (-1 for none) and slot is where the item sits.
 * A negative slot other than Byte.MIN_VALUE counts as passable, and a slot of 0 or more under a
 * parent counts as placed.
 */
package game.state;

public class PickState extends TimestampedState {
	public int parentId = -1;
	public byte slot = 0;

	public void copyFrom(PickState state) {
		this.parentId = state.parentId;
		this.slot = state.slot;
		
		this.stamp();
	}
	
	public boolean hasNegativeSlot() {
		// Byte.MIN_VALUE (-128) is left out, so a slot of -1 passes but -128 does not.
		return this.slot < 0 && this.slot != Byte.MIN_VALUE;
	}
	
	public boolean isPlaced() {
		return this.parentId >= 0 && this.slot >= 0;
	}
	
	public boolean hasParent() {
		return this.parentId >= 0;
	}
	
	public void clearStamped() {
		this.parentId = -1;
		this.slot = 0;
		this.stamp();
	}
	
	public void reset() {
		this.parentId = -1;
		this.slot = 0;
		this.lastModified = 0;
	}
	
	@Override
	public String toString() {
		return "PickState{" + "parentId=" + parentId + ", slot=" + slot + ", id=" + id + "}";
	}

	public boolean isStored() {
		return isPlaced();
	}

	/** Held by another entity (EntityManager's "target is complete"). */
	public boolean isComplete() {
		return hasParent();
	}

	/** Held in an equipment slot (EntityManager lets such targets through). */
	public boolean isPassable() {
		return hasNegativeSlot();
	}
}
