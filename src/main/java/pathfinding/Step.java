/*
 * One waypoint of a Path: a position, its terrain unit and node, and the travel time followPath
 * counts down.
 */
package pathfinding;

import game.data.Unit;

public class Step {

	public float posX, posY;
	public Unit terrain;
	public PathNode node;
	public float time;

	@Override
	public String toString() {
		return "Step{" +
				"x=" + posX +
				", y=" + posY +
				", dna=" + terrain +
				", time=" + time +
				'}';
	}
}
