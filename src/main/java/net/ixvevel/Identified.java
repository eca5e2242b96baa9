package net.ixvevel;

import app.model.IntHolder;

/**
 * An integer holder that defaults to -1.
 */
public class Identified extends IntHolder {
	/**
	 * Creates an instance holding -1.
	 */
	public Identified() {
		super(-1);
	}
	
	public Identified(int value) {
		super(value);
	}
}
