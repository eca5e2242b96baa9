package pathfinding;

import logging.Logger;
import com.badlogic.gdx.math.Vector2;
import game.data.Unit;
import game.state.PositionState;

/**
 * A container for a path that an entity can follow
 */
public class Path {

	/**
	 * Scratch vector shared by every Path and reused on each followPath call.
	 */
	static private final Vector2 tmpVector = new Vector2();
	/**
	 * Steps are followed from the end of the array backward, so the last step added is the first
	 * one headed for.
	 */
	private Step[] steps;
	public int stepCount;
	public boolean debug;

	/**
	 * Keeps the array and its Step objects so addStep can reuse them.
	 */
	public void clear() {

		this.stepCount = 0;
	}

	public void followPath(float deltaTime, float runningSpeed, PositionState positionState) {
		if (deltaTime <= 0)
			return;

		if (stepCount <= 0)
			return; // No steps

		float dist = runningSpeed * deltaTime;
		float remaining = dist;

		Step step = null;
		while (true) // Traverse steps.
		{
			if (this.stepCount <= 0)
				break; // No steps

			step = steps[this.stepCount - 1];
			// A step is passed once its remaining length reaches 0 or below, and the excess
			// carries on. Example: speed 4 over 0.5 gives 2; a step with 0.5 left is passed and
			// the next loses 1.5.
			step.time -= remaining;

			if (step.time > 0) {
				break; // Traversal doesn't reach end of step.
			}

			remaining = -step.time; // Carry overflow to next step.
			this.stepCount--;

		}

		// step is not null here because stepCount was positive on entry. Once every step is passed
		// it still holds the last one.
		Unit sleepAnim = step.terrain;
		// Only written when the terrain changes, which also resets z.
		if (positionState.terrainDna != sleepAnim.id) {
			positionState.terrainDna = (short) sleepAnim.id;
			positionState.z = sleepAnim.turnSpeed;

		}

		Vector2 delta = tmpVector;
		delta.set(step.posX - positionState.x, step.posY - positionState.y);
		// Below 0.001 there is no usable direction, so velocity is zeroed instead of normalizing.
		float deltaLen = delta.len();
		boolean hasDelta = deltaLen > 0.001f;

		if (hasDelta) {
			delta.nor();
			positionState.rotation = delta.angle();
			delta.scl(Math.min(dist, deltaLen));
			positionState.velX = delta.x;
			positionState.velY = delta.y;
			positionState.x += delta.x;
			positionState.y += delta.y;
		} else if (positionState.velX != 0 || positionState.velY != 0) {
			positionState.velX = 0;
			positionState.velY = 0;
		}
	}

	/**
	 * Add a step to the end of the path
	 *
	 * @param x        The x position to complete this step
	 * @param y        The y position to complete this step
	 * @param instance The terrain of this step
	 * @param node     The node of this step
	 */
	public void addStep(float x, float y, Unit instance, PathNode node) {
		// The array grows in blocks of 32.
		int newSize = 32;

		if (this.steps == null) {
			this.steps = new Step[newSize];
		} else if (this.stepCount >= this.steps.length) // Grow path when full.
		{
			Step[] oldSteps = this.steps;
			int oldSize = oldSteps.length;
			this.steps = new Step[oldSize + newSize];
			System.arraycopy(oldSteps, 0, this.steps, 0, oldSize);
		}

		Step step = this.steps[this.stepCount];
		if (step == null) {
			this.steps[this.stepCount] = step = new Step();
		}

		step.posX = x;
		step.posY = y;
		step.terrain = instance;
		step.node = node;
		step.time = 0;
		// The previous step's time becomes the length between the two, so the step added last
		// keeps time 0 and is passed at once.
		if (this.stepCount > 0) {
			Step prevStep = this.steps[this.stepCount - 1];

			float dx = prevStep.posX - x;
			float dy = prevStep.posY - y;

			prevStep.time = (float) Math.sqrt(dx * dx + dy * dy);

		}

		this.stepCount++;
		if (debug) {
			Logger.out.info("[Path] added step " + step);
		}

	}

	public void addNode(PathNode node) {
		addStep(node.tileX, node.tileY, node.currentTerrain, node);
	}

	/**
	 * Entity's form of {@link #followPath}: speed first, then the time step (the reverse order of
	 * followPath's parameters).
	 */
	public void step(float runningSpeed, float deltaTime, PositionState positionState) {
		followPath(deltaTime, runningSpeed, positionState);
	}
}
