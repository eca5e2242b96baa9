/*
 * A plain holder of a kind byte, a label, detail text and an amount.
 */
package net.ixvevel;

public class Lobby {
	public byte kind;
	public String label;
	public String detail;
	public int amount;
}
