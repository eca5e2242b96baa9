/*
 * Holds one tile's search state and occupancy. Search code writes travelCost, heuristic, parent
 * and depth, and tests listStamp and visitedStamp against the current search id; the occupant
 * setters recompute currentTerrain, preferring the first occupant's unit, then the second's, then
 * the base terrain.
 */
package pathfinding;

import entity.Entity;
import game.data.Unit;

public class PathNode implements Comparable<PathNode> {

	public float travelCost;
	public PathNode parent;
	public float heuristic;
	public byte depth;


	public int listStamp;
	public int visitedStamp;
	public final short tileX;
	public final short tileY;

	public final Unit terrain;
	public Unit currentTerrain;
	private Entity firstOccupant;
	private Entity secondOccupant;

	public PathNode(int x, int y, Unit terrain) {
		tileX = (short) x;
		tileY = (short) y;
		this.terrain = terrain;
		currentTerrain = terrain;
		firstOccupant = null;
	}

	private void updateTerrain() {
		if (firstOccupant != null)
			currentTerrain = firstOccupant.dnaState.dna;
		else if (secondOccupant != null)
			currentTerrain = secondOccupant.dnaState.dna;
		else
			currentTerrain = terrain;

	}

	public boolean isFirstOccupant(Entity tmp) {
		return this.firstOccupant == tmp;
	}

	public boolean isSecondOccupant(Entity tmp) {
		return this.secondOccupant == tmp;
	}

	public void setFirstOccupant(Entity occupant) {
		this.firstOccupant = occupant;
		updateTerrain();
	}

	public void setSecondOccupant(Entity occupant) {
		this.secondOccupant = occupant;
		updateTerrain();
	}

	/**
	 * Returns the new depth, which PathFinder uses to bound its search.
	 */
	public int linkParent(PathNode parentNode) {
		depth = (byte) (parentNode.depth + 1);
		parent = parentNode;
		return depth;
	}

	// Orders by heuristic, with the travel cost weighted by 0.1.
	@Override
	public int compareTo(PathNode compareNode) {
		float otherHeuristic = compareNode.heuristic + (compareNode.travelCost * 0.1f);


		float thisHeuristic = (heuristic + (travelCost * 0.1f));

		// Example: heuristic 4 with travelCost 10 scores 5, the same as heuristic 5 with
		// travelCost 0, so the two compare equal.
		if (thisHeuristic < otherHeuristic) {
			return -1;
		} else if (thisHeuristic > otherHeuristic) {
			return 1;
		} else {
			return 0;
		}
	}

	// Orders by heuristic plus full travel cost.
	public int compareTotalCost(PathNode compareNode) {
		float otherHeuristic = compareNode.heuristic + compareNode.travelCost;
		float thisHeuristic = heuristic + travelCost;

		// With the same two nodes this gives 14 against 5, so the second node sorts first.
		if (thisHeuristic < otherHeuristic) {
			return -1;
		} else if (thisHeuristic > otherHeuristic) {
			return 1;
		} else {
			return 0;
		}

	}

	public boolean isOccupiedBy(Entity entity) {
		return secondOccupant == entity || firstOccupant == entity;
	}

	public Entity getFirstOccupant() {
		return firstOccupant;
	}

	/**
	 * Reads regen from the first occupant's unit, then the second's; with no occupants
	 * currentTerrain is the base terrain, so its regen is used.
	 */
	public float getTerrainCost() {
		byte cost;
		if (firstOccupant != null) {
			cost = firstOccupant.dnaState.dna.regen;
		} else if (secondOccupant != null) {
			cost = secondOccupant.dnaState.dna.regen;
		} else
			cost = currentTerrain.regen;

		return cost;
	}

	public Entity getSecondOccupant() {
		return secondOccupant;
	}

	/**
	 * Prefers the second occupant's unit, the reverse of the order currentTerrain uses.
	 */
	public Unit getTerrain() {
		if (secondOccupant != null && secondOccupant.dnaState.dna != null)
			return secondOccupant.dnaState.dna;
		return currentTerrain;
	}

	/** The unit that stands for this tile's surface: Entity's name for {@link #getTerrain()}. */
	public Unit getSurfaceDna() {
		return getTerrain();
	}
}
