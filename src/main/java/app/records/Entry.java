/*
 * One stored record: creation time, raw score, derived score, running total and key.
 */
package app.records;

public class Entry {

	public long timestamp;
	public float offset;
	public float score;
	public float total;
	public String key;
	
	public byte version = 1;
	
}
