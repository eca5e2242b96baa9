package app.task;

import entity2.Entity;
import logging.Logger;
import game.data.Animation;
import game.server.Game;

/** Helper class to verify reach progression. */
public class ReachTask
{
	/** The unit doing the task. */
	private final Entity actor;
	/** The unit being targeted. (ex: building to repair) */
	private final Entity target;
	/** The entity the task heads to, or null when heading to a position. */
	public final Entity destination;
	/** Range within which the destination counts as reached. */
	private float actionRange;
	/** Destination x */
	private int targetX;
	/** Destination y */
	private int targetY;
	/** Last destination x */
	private int lastX;
	/** Last destination y */
	private int lastY;
	/** Whether the target's animation range may extend the action range. */
	private final boolean useRange;
	/** Result of the last path computation. */
	private boolean canReach;
	/** Entity blocking the path, reset on every refresh. */
	private Entity blockedBy;

	/**
	Entity to position reach.
  @param actor traveling unit
  @param target modified unit
  @param destination arrival position
	*/
	public ReachTask(Entity actor, Entity target, Entity destination)
	{
		// Initial coordinates come from the destination; refresh() re-reads them so a moving
		// destination is followed.
		this.actor = actor;
		this.target = target;
		this.destination = destination;
		targetX = destination.getX();
		targetY = destination.getY();
		// Starting at -1 makes the first refresh while moving see a changed target and compute a
		// path, unless the target sits at (-1, -1).
		lastX = -1;
		lastY = -1;
		// Entity destinations may use the target's animation speed to widen the range; position
		// targets never do.
		useRange = true;
		updateActionRange();
	}

	/**
	Position reach.
  @param actor traveling unit
  @param target modified unit
  @param x target x
  @param y target y
	*/
	public ReachTask(Entity actor, Entity target, float x, float y)
	{
		this.actor = actor;
		this.target = target;
		this.destination = null;
		targetX = Math.round(x);
		targetY = Math.round(y);
		lastX = -1;
		lastY = -1;
		useRange = false;
		updateActionRange();
	}

	/**
	 * With useRange the range is the larger of attackSpeed and animation speed, e.g. attackSpeed 2
	 * and animation speed 3 give 3. Without it, or with no animation, attackSpeed alone is used.
	 */
	private void updateActionRange()
	{
		float range;
		if (useRange)
		{
			range = target.def.attackSpeed;
			Animation attack = target.def.animation;
			if (attack != null)
				range = Math.max(attack.speed, range);
		}
		else
			range = target.def.attackSpeed;
		actionRange = range;

		// Debug output is written only for the actor whose value equals Game.pauseCount.
		if (Game.pauseCount == actor.id)
			Logger.main.debug("[ReachTask] " + actor + " actionRange=" + range);
	}

	/** @return false when the task can't go on, true otherwise. */
	public boolean refresh()
	{
		// Cleared first so an early return never reports a blocker from an earlier refresh.
		blockedBy = null;

		// A vanished target or destination ends the task before any coordinate is read.
		if (!isValid())
			return false;
		if (destination != null)
		{
			targetX = destination.getX();
			targetY = destination.getY();
		}
		if (isAtTarget())
			return true;

		// Tier 0 or lower and engaged actors keep the task without any reach check.
		if (actor.def.tier <= 0)
			return true;
		if (actor.orders.isEngaged())
			return true;

		// Busy, asleep, or unable to target the spot ends the task.
		if (actor.orders.isBusy())
			return false;
		if (actor.status.isAsleep())
			return false;
		if (!actor.canTarget(targetX, targetY))
			return false;
		// Skip pathing computation when moving.
		if (actor.isMoving())
		{
			if (destination != null)
			{
				// A blocker is searched only for entity destinations with aimMode 1, within sight
				// range, whose last path check failed and whose target has no animation.
				boolean hasAnimation = target.def.animation != null;
				boolean aimUnlocked = actor.def.moveSettings.aimMode == 1;
				boolean inRange = actor.isInRange(destination, actor.def.sightRange);
				if (aimUnlocked && inRange && !canReach && !hasAnimation && !Entity.isBlocking(blockedBy))
				{
					blockedBy = Game.world.pathfinder.findBlocker(actor, destination, target.def.events.scale);
					if (Game.pauseCount == actor.id)
						Logger.main.debug("[ReachTask] " + actor + " blockedBy=" + blockedBy);
				}
			}
			// Skip if the target hasn't moved.
			if (targetX == lastX && targetY == lastY)
				return true;
		}

		// Stored before computing so later moving refreshes skip the path check until the target
		// moves.
		lastX = targetX;
		lastY = targetY;
		// Team above 0 uses a direct reach test; others path-find limited by moveSettings.range,
		// with moveMode 1 passed as the flag.
		if (actor.def.team > 0)
			canReach = Game.world.navigator.canReachDirect(actor, actor.getX(), actor.getY(), targetX, targetY);
		else
			canReach = Game.world.navigator.canReachByPath(actor, actor.getX(), actor.getY(), targetX, targetY, actor.def.moveSettings.range,
					actor.def.moveSettings.moveMode == 1);

		if (Game.pauseCount == actor.id)
			Logger.main.debug("[ReachTask] COMPUTE " + actor + " canReach=" + canReach + " " + destination);
		// Returns true even when canReach is false; the result only feeds the next blocker search.
		return true;
	}
	public Entity getBlockedBy()
	{
		return blockedBy;
	}

	/**
	 * For a position, reached means the actor is within actionRange. For an entity, it also counts
	 * as reached when it is the target, is held by the actor's orders, or is held by the actor.
	 */
	public boolean isAtTarget()
	{
		if (destination == null)
			return actor.isWithin(targetX, targetY, actionRange);
		if (target == destination)
			return true;
		if (actor.orders.hasTarget(destination.id))
			return true;
		if (destination.pickState.parentId == actor.id)
			return true;
		return destination.isWithin(actor.getPosX(), actor.getPosY(), actionRange);
	}
	/**
	 * The target must always be present; the destination only when one was given.
	 */
	public boolean isValid()
	{
		return (destination == null || Entity.isPresent(destination)) && Entity.isPresent(target);
	}

	/** The entity this reach heads for, or null when it heads for a position. */
	public Entity getCurrentTarget()
	{
		return destination;
	}
}
