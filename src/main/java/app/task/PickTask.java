/*
 * Picks a target entity up into self's inventory. start refuses under charState flag one, or when
 * the target is missing, shielded or blocked. It then finds a free slot for the target's def and
 * calls pickUp before handing off to tryAction. Once self is ready and the target is still
 * available, tick collects it and reports action 7 for a wearable container or 12 otherwise.
 */
package app.task;

import entity2.Entity;
import errors.TaskErrors;
import app.event.ActEvent;
import logging.Logger;
import game.server.Game;

/** Allows player to pick items. */
public class PickTask implements Task<ActEvent>
{
	private Entity target;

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

		// target is not collectable
		if (!Entity.isAvailable(target))
		{
			return true;
		}

		// The same code goes to both queueAction and sendEvent, so the two always report the same
		// action.
		int action = target.container.isWearable() ? 7 : 12;

		self.collect(target);
		self.queueAction((byte) action, target.id, true);
		self.sendEvent((byte) action, target.def.id);

		return true;
	}

	@Override
	public void stop(Entity self){/** do nothing **/}

	@Override
	public boolean start(Entity self, ActEvent event)
	{
		if (self.charState.hasFlagOne())
		{
			self.sendStatus((byte) 38, false);

			return false;
		}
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

		// A NullPointerException during the slot lookup or pickUp is logged, and self's inventory
		// is reset with resetFor, after which start returns false.
		try
		{
			byte slot = self.inventory.findSlot(target.def);

			// backpack is full
			if (slot == -128)
			{
				self.sendStatus((byte) 28, false);

				return false;
			}

			if (self.pickUp(target, slot))
			{
				return self.tryAction(target);
			}
			// After the failure is reported, control falls through to return false.
			TaskErrors.reportFailure(getClass(), self, "cannot pick", target);
		}
		catch (NullPointerException e)
		{
			Logger.log.error("[EntityContainer] getAvailableSlot", e);
			self.inventory.resetFor(self);
		}

		return false;
	}
}
