/*
 * Starts a battle wave once the actor reaches the target entity. A locked actor or an unknown
 * target is refused in start.
 */
package app.task;

import app.event.ActEvent;
import app.event.ObjectiveEvent;
import errors.TaskErrors;
import entity2.Entity;
import logging.Logger;
import game.server.Game;

/**
Helper class for server side battle setup.
*/
public class WaveTask implements Task<ActEvent>
{
	private Entity target;
	@Override
	public boolean start(Entity actor, ActEvent event)
	{
		if (actor.state.isLocked())
		{
			actor.sendFailure((byte) 38, false);
			return false;
		}

		target = Game.getPlayer(event.targetId);
		if (target == null)
		{
			TaskErrors.missing(this.getClass(), actor, event.targetId);
			return false;
		}
		else
			return actor.moveTo(target);
	}
	@Override
	public boolean tick(Entity actor, float f)
	{
		if (!actor.isReaching())
			return true;
		if (!actor.hasArrived())
			return false;

		// On arrival the order is: broadcast from the target, start the world wave, switch the
		// target, then send the objective event.
		target.broadcastAction((byte) 33, target.id, true);
		Game.world.startWave();
		target.switchDna();

		Game.entities.send(22, new ObjectiveEvent(-1, (byte) 33, (short) 0));
		Logger.main.info("[WaveDispatcher] Start wave");
		return true;
	}
	@Override
	public void stop(Entity actor)
	{}
}
