/*
 * Holds an area from minX,minY to maxX,maxY plus a scale, with the inherited timestamp.
 */
package game.state;

public class BoundsState extends TimestampedState {
	public float minX;
	public float minY;
	public float maxX;
	public float maxY;
	public float scale;
}
