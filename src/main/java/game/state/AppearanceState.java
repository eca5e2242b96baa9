/*
 * Holds a visible flag and ten short slot values, one per appearance part named by slotName.
 * copyFrom stamps the change, while reset also zeroes lastModified so the state reads as never
 * modified.
 */
package game.state;

import java.util.Arrays;

public class AppearanceState extends TimestampedState {
	public boolean visible;
	public short[] slots;
	
	public AppearanceState() {
		this.slots = new short[10];
	}
	
	/**
	 * Any index outside 0 to 9 yields "NONE".
	 */
	public static String slotName(int slot) {
		switch (slot) {
			case 0:
				return "SKIN_TONE";
			case 1:
				return "FACE";
			case 2:
				return "HAIR";
			case 3:
				return "EYES";
			case 4:
				return "HAIR_COLOR";
			case 5:
				return "ACCESSORIES";
			case 6:
				return "HEAD";
			case 7:
				return "TORSO";
			case 8:
				return "LEGS";
			case 9:
				return "FEET";
		}
		return "NONE";
	}
	
	public void copyFrom(AppearanceState state) {
		this.visible = state.visible;
		// Copies the source's full length, so a source array longer than ten throws
		// ArrayIndexOutOfBoundsException.
		System.arraycopy(state.slots, 0, this.slots, 0, state.slots.length);
		this.stamp();
	}
	
	public void reset() {
		visible = false;		
		Arrays.fill(this.slots, (short) 0);
		this.lastModified = 0;
	}
}
