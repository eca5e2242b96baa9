/*
 * Links a target entity to self or unlinks it, writing the link into the target's slotState rather
 * than self's. start refuses while self has charState flag one, when the target is missing,
 * shielded or blocked, or when computeMode yields INVALID; otherwise it hands off to tryAction.
 * Once self is ready, tick either clears the target's slot, target, link and state, or sets kind
 * to the mode and slot to self.id. In both cases it stamps slotState and sends status 35 to the
 * target.
 */
package app.task;

import entity2.Entity;
import errors.TaskErrors;
import app.event.ActEvent;
import logging.Logger;
import game.server.Game;

/** Links an entity onto another. */
public class LinkTask implements Task<ActEvent>
{
	/** Mode that clears the target's current link. */
	private static final byte UNLINK = -2;
	private static final byte INVALID = -1;

	private Entity target;
	private byte mode;

	/**
	 * A target linked to any other entity gives INVALID whatever the action. Action 512 toggles:
	 * UNLINK if the target is already linked (which by then means linked to self), else mode 1.
	 * Action 1024 always gives mode 2, even when the target is already linked to self. Any other
	 * action is INVALID.
	 */
	private byte computeMode(Entity self, int action)
	{
		int linkDefId = target.slotState.slot;
		boolean linked = linkDefId >= 0;

		if (linked && self.id != linkDefId)
		{
			Logger.log.info("[LinkTask] " + self + " cannot link a linked entity " + target);

			return INVALID;
		}
		
		switch (action)
		{
			case 512:
				return linked ? UNLINK : 1;

			case 1024:
				return 2;

			default:
				return INVALID;
		}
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

		if (mode == UNLINK)
		{
			// clear slotState
			target.slotState.kind = 0;
			target.slotState.slot = -1;
			target.clearTarget();
			target.clearLink();
			target.resetState();

			Logger.log.info(self + " unlinked " + target);
		}
		else 
		{
			target.slotState.kind = mode;
			target.slotState.slot = self.id;

			self.sendEvent((byte) 35, target.def.id);
			Logger.log.info(self + " linked " + target + " mode=" + mode);
		}
		target.slotState.stamp();
		target.sendStatus((byte) 35, true);

		return true;
	}

	@Override
	public void stop(Entity self){/** do nothing **/}

	@Override
	public boolean start(Entity self, ActEvent event)
	{
		// Checked before the target lookup, so a limited self is refused even for an unknown
		// target id.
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
			Logger.log.info("[LinkTask] " + self + " cannot modify " + target + " shielded by " + target.owner);

			self.sendStatus((byte) 39, false);

			return false;
		}

		// blocked target
		if (Game.world.isBlocked(target.getPosX(), target.getPosY()))
		{
			self.sendStatus((byte) 39, false);

			return false;
		}

		mode = computeMode(self, event.action);

		if (mode == INVALID)
		{
			Logger.log.info(self + " cannot link " + target + " (invalid action)");

			return false;
		}

		return self.tryAction(target);
	}
}
