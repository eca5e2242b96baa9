/*
 * Pairs a numeric value with a label; the two-argument constructor stores score as value.
 */
package app.records;

public class Marker {

	public float value;
	public String label;
	
	public Marker() {
	}	
	
	public Marker(float score, String label) {
		this.value = score;
		this.label = label;
	}
	
}
