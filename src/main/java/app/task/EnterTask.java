/*
 * Toggles self's link into a target entity. start resolves the target and refuses shielded or
 * blocked targets. For an entry into a target whose def.exp is positive, it also needs the world
 * rules enabled. It then picks EXIT or mode 4 and hands off to tryAction. Once self is ready, tick
 * either clears self's slotState or points its kind and slot at the target, and it stamps
 * slotState in both cases.
 */
package app.task;

import entity2.Entity;
import errors.TaskErrors;
import app.event.ActEvent;
import logging.Logger;
import game.server.Game;

/** Enters or exits another entity. */
public class EnterTask implements Task<ActEvent>
{
	/** Mode that clears the entity's current link. */
	private static final byte EXIT = -2;

	private Entity target;
	private byte mode;

	/**
	 * Returns EXIT only when self is already linked to this same target with kind 4; a link to
	 * another entity, or any other kind, yields 4, so the call re-enters. target must be set
	 * before this runs.
	 */
	private byte computeMode(Entity source)
	{
		int slot = source.slotState.slot;
		boolean linked = slot == target.id;
		boolean rooted = source.slotState.kind == 4;

		return linked && rooted ? EXIT : 4;
	}

	@Override
	public boolean tick(Entity self, float delta)
	{
		if (!self.isValid())
		{
			return true;
		}

		if (!self.isReady())
		{
			return false;
		}

		if (mode == EXIT)
		{
			// clear slotState
			self.slotState.kind = 0;
			self.slotState.slot = -1;

			Logger.log.info(self + " exited " + target);
		}
		else 
		{
			// Returns false, as in the not-ready case, instead of finishing the entry.
			if (!self.canInteract(target))
			{
				return false;
			}

			self.slotState.kind = mode;
			self.slotState.slot = target.id;

			self.sendEvent((byte) 36, target.def.id);
			target.sendStatus((byte) 36, true);
			Logger.log.info(self + " entered " + target);
		}
		self.slotState.stamp();

		return true;
	}

	@Override
	public void stop(Entity self){/** do nothing **/}

	@Override
	public boolean start(Entity self, ActEvent event)
	{
		target = Game.getPlayer(event.targetId);

		// undefined target
		if (target == null)
		{
			TaskErrors.reportMissingEntity(getClass(), self, event.targetId);

			return false;
		}

		// target is shielded
		if (target.isShieldedFrom(self))
		{
			Logger.log.info("[EnterTask] " + self + " cannot modify " + target + " shielded by " + target.owner);

			self.sendStatus((byte) 39, false);

			return false;
		}

		// blocked target
		if (Game.world.isBlocked(target.getPosX(), target.getPosY()))
		{
			self.sendStatus((byte) 39, false);

			return false;
		}

		mode = computeMode(self);

		if (mode == 4 && target.def.exp > 0 && !Game.world.rules.isEnabled())
		{
			return false;
		}

		return self.tryAction(target);
	}
}
