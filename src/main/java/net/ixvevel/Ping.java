package net.ixvevel;

public class Ping {
	/** Used to identify this request */
	public short value;
}
