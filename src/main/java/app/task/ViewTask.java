/*
 * Opens a view of another entity once the actor reaches it, or closes the current view. The
 * actor's viewing state holds the target id while a view is open and -1 when it is closed. Each
 * path through tick that ends the task sets this state and calls update.
 */
package app.task;

import app.event.ActEvent;
import errors.TaskErrors;
import entity2.Entity;
import logging.Logger;
import game.server.Game;

/** Helper class to view another entity. */
public class ViewTask implements Task<ActEvent>
{
	/** entity being viewed */
	private Entity target;

	@Override
	public boolean start(Entity actor, ActEvent update)
	{
		// Target is cleared first so that a close request leaves it null, which tick takes as the
		// signal to clear the view.
		target = null;
		Logger.main.debug("[ViewTask] " + actor + " targetId=" + update.targetId);
		// A negative target id closes the view.
		if (update.targetId < 0)
			return true;
		else if (update.targetId == actor.id)
			return false;
		target = Game.getPlayer(update.targetId);
		if (target == null)
		{
			TaskErrors.missing(this.getClass(), actor, update.targetId);
			return false;
		}
		else if (target.isHidden())
			return false;
		// Validate regions.
		else if (target.isShieldedFrom(actor))
		{
			Logger.main.debug("[ViewTask] " + actor + " cannot modify " + target + " shielded by " + target.owner);
			actor.sendFailure((byte) 39, false);
			return false;
		}
		return actor.moveTo(target);
	}
	@Override
	public boolean tick(Entity actor, float time)
	{
		// This is the close request accepted in start. The task finishes on its first tick.
		if (target == null)
		{
			actor.state.viewing = -1;
			actor.state.update();
			return true;
		}
		// A dropped move also closes any open view.
		if (!actor.isReaching())
		{
			Logger.main.debug("[ViewTask]" + actor + " is closing view");
			actor.state.viewing = -1;
			actor.state.update();
			return true;
		}
		else if (!actor.hasArrived())
			return false;
		Logger.main.debug("[ViewTask]" + actor + " is viewing target=" + target);
		actor.state.viewing = target.id;
		actor.state.update();
		actor.broadcastAction((byte) 3, target.id, false);
		actor.recordAction((byte) 3, target.def.id);
		return true;
	}
	@Override
	public void stop(Entity actor)
	{}
}
