package app.task;

import entity2.Entity;

/**
Base type for client initiated actions.
*/
public interface Task<T>
{
	/** @return true once the task is done. */
	boolean tick(Entity actor, float deltaSeconds);

	/**
	 * Returning true makes the runner keep the task and tick it; stop runs after tick returns true
	 * or on cancel.
	 */
	boolean start(Entity actor, T player);
	void stop(Entity actor);
}
