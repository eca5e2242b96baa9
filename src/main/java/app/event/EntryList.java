/*
 * Sums each entry's slot, score, stats points and a 1 when ready; an empty list totals 0.
 */
package app.event;

import com.badlogic.gdx.utils.Array;

public class EntryList {
	public final Array<PlayerEntry> entries = new Array<>();
	
	public int total() {
		int result = 0;
		for (PlayerEntry e : entries) {
			result += e.slot + e.score + e.stats.points + (e.ready ? 1 : 0);
		}
		return result;
	}
}
