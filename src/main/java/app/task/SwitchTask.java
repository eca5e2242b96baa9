/*
 * Switches a target entity after the actor has walked to it. start checks that the target is
 * present and switchable, and that it is neither shielded from the actor nor in a protected area.
 * It then starts the move, and tick applies the switch once the actor arrives.
 */
package app.task;

import app.event.ActEvent;
import errors.TaskErrors;
import entity2.Entity;
import logging.Logger;
import game.server.Game;

/** Helper class to switch an entity. */
public class SwitchTask implements Task<ActEvent>
{
	/** target to switch */
	private Entity target;

	@Override
	public boolean start(Entity actor, ActEvent update)
	{
		target = Game.getPlayer(update.targetId);
		if (!Entity.isPresent(target))
		{
			TaskErrors.missing(this.getClass(), actor, update.targetId);
			return false;
		}
		// A target whose definition has a minRange of zero or less is refused before the region
		// checks run.
		if (target.def.minRange <= 0)
		{
			TaskErrors.rejectWith(this.getClass(), actor, "cannot switch", target);
			return false;
		}
		// Validate regions.
		if (target.isShieldedFrom(actor))
		{
			Logger.main.debug("[SwitchTask] " + actor + " cannot modify " + target + " shielded by " + target.owner);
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
		// If the move was dropped, the task ends without switching.
		if (!actor.isReaching())
			return true;
		// Returning false keeps the runner ticking while the actor is still on its way.
		if (!actor.hasArrived())
			return false;

		target.switchDna();

		actor.broadcastAction((byte) 2, target.id, true);
		actor.recordAction((byte) 2, target.def.id);
		return true;
	}
	@Override
	public void stop(Entity actor)
	{}
}
