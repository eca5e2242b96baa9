/*
 * Equips an entity into a slot or strips it, depending on the sign of event.kind. A kind of zero
 * or more strips at once inside start and sets state to -2, so tick finishes immediately. A
 * negative kind is only checked in start; tick equips it and queues the action once self is ready.
 * The target and slot fields carry start's choice into tick.
 */
package app.task;

import entity2.Entity;
import errors.TaskErrors;
import app.event.StatusUpdate;
import game.server.Game;

/** Equips or strips an item. */
public class EquipTask implements Task<StatusUpdate>
{
	private Entity target;
	private byte slot;
	private byte state;

	@Override
	public boolean tick(Entity self, float delta)
	{
		// already stripped in start
		if (state == -2)
		{
			return true;
		}
		else if (!self.isValid())
		{
			return true;
		}
		else if (!self.isReady())
		{
			return false;
		}

		// equip and stop
		self.equip(target, slot);
		self.queueAction((byte) 8, target.id, true);
		self.sendEvent((byte) 8, target.def.id);

		return true;
	}

	@Override
	public void stop(Entity self){/** do nothing **/}

	@Override
	public boolean start(Entity self, StatusUpdate event)
	{
		target = Game.getPlayer(event.points);

		// undefined target
		if (target == null)
		{
			TaskErrors.reportMissingEntity(getClass(), self, event.points);

			return false;
		}
		slot = event.kind;

		// strip
		if (slot >= 0)
		{
			state = -2;

			if (self.canUnequip(target))
			{
				self.unequip(target, slot);

				return true;
			}
			else
			{
				TaskErrors.reportFailure(getClass(), self, "can't strip", target);

				return false;
			}
		}

		// equip self
		if (!self.canEquip(target, slot))
		{
			TaskErrors.reportFailure(getClass(), self, "can't equip", target);

			return false;
		}

		// A target whose parent is self skips the blocked-position check; any other target must
		// stand on an unblocked spot.
		if (target.pickState.parentId != self.id && Game.world.isBlocked(target.getPosX(), target.getPosY()))
		{
			self.sendStatus((byte) 39, false);

			return false;
		}
		state = -3;

		return self.tryAction(target);
	}
}
