/*
 * Holds a single on/off switch in its public enabled field.
 */
package net.ixvevel;

public class Flag {
	public boolean enabled;
}
