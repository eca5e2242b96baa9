/*
 * Rotates a target entity after the actor has walked to it. start finds the target, refuses it
 * when it is shielded from the actor or stands in a protected area, and starts the move. The
 * runner then calls tick on each update until it returns true.
 */
package app.task;

import app.event.ActEvent;
import errors.TaskErrors;
import entity2.Entity;
import logging.Logger;
import game.server.Game;

/** Helper class to rotate an entity. */
public class RotateTask implements Task<ActEvent>
{
	/** target to rotate */
	private Entity target;

	@Override
	public boolean start(Entity actor, ActEvent update)
	{
		target = Game.getPlayer(update.targetId);
		if (target == null)
		{
			TaskErrors.missing(this.getClass(), actor, update.targetId);
			return false;
		}

		// Validate regions.
		if (target.isShieldedFrom(actor))
		{
			Logger.main.debug("[RotateTask] " + actor + " cannot modify " + target + " shielded by " + target.owner);
			actor.sendFailure((byte) 39, false);
			return false;
		}
		if (Game.world.isProtected(target.getPosX(), target.getPosY()))
		{
			actor.sendFailure((byte) 39, false);
			return false;
		}
		return actor.moveTo(target);
	}
	@Override
	public boolean tick(Entity actor, float time)
	{
		// If the move was dropped, the task ends without turning the target.
		if (!actor.isReaching())
			return true;
		// Returning false keeps the task running until the actor arrives, and only then is the
		// target turned by 90.
		if (!actor.hasArrived())
			return false;
		target.rotate(90);
		actor.scaleX = target.positionState.rotation;
		actor.broadcastAction((byte) 4, target.id, true);
		return true;
	}
	@Override
	public void stop(Entity actor)
	{}
}
