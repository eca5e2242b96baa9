/*
 * Mounts self onto a target or dismounts, storing the relation in self's slotState with kind 8.
 * start refuses while charState flag one is set or the target is missing, picks DISMOUNT or 8, and
 * hands off to tryAction. Once self is ready, tick either clears the slot, or, once self can
 * interact, records a MoveEvent at the target's position, syncs self's position state from the
 * target and links the slot.
 */
package app.task;

import entity2.Entity;
import errors.TaskErrors;
import app.event.ActEvent;
import app.event.MoveEvent;
import logging.Logger;
import game.server.Game;

/** Mounts player onto another */
public class MountTask implements Task<ActEvent>
{
	/** Mode that clears the entity's current mount. */
	private static final byte DISMOUNT = -2;

	private Entity target;
	private byte mode;

	/**
	 * Gives DISMOUNT only when self is already mounted on this same target; being mounted
	 * elsewhere, or entered with another kind, yields 8.
	 */
	private byte computeMode(Entity self)
	{
		int slot = self.slotState.slot;
		boolean linked = slot == target.id;
		boolean mounted = self.slotState.kind == 8;

		return linked && mounted ? DISMOUNT : 8;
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

		if (mode == DISMOUNT)
		{
			// clear slotState
			self.slotState.kind = 0;
			self.slotState.slot = -1;

			Logger.log.info(self + " unmounted " + target);
		}
		else 
		{
			if (!self.canInteract(target))
			{
				return false;
			}
			// A fresh MoveEvent replaces any previous trackedDna, carrying self's id and the
			// target's current coordinates.
			self.trackedDna = new MoveEvent();
			self.trackedDna.id = self.id;
			self.trackedDna.x = target.getPosX();
			self.trackedDna.y = target.getPosY();

			// immediately sync position with carrier
			self.positionState.lastModified = 0;
			self.positionState.advanceFrom(target.positionState);

			self.slotState.kind = mode;
			self.slotState.slot = target.id;

			self.sendEvent((byte) 36, target.def.id);
			target.sendStatus((byte) 36, true);
			Logger.log.info(self + " mounted " + target);
		}
		self.slotState.stamp();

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
		mode = computeMode(self);

		return self.tryAction(target);
	}
}
