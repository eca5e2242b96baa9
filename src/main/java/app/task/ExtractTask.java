/*
 * Extracts a random component from a target entity. start resolves the target from event.count,
 * requires it to have def.ability, and moves self to event.width and event.height. Once self is
 * ready, tick first attacks with whatever sits in self's inventory slot -4, then rolls against
 * target.def.ability.level. It picks a unit from the ability's spellIds and either spawns it loose
 * near self or places it into a free slot in the target's inventory. Every path in tick past the
 * ready check returns true.
 */
package app.task;

import game.data.Unit;
import entity2.Entity;
import errors.TaskErrors;
import app.event.ScoreUpdate;
import logging.Logger;
import math.GameMath;
import app.dna.DnaRegistry;
import game.server.Game;
import game.util.ActionFlags;

/** Allows player to extract components. */
public class ExtractTask implements Task<ScoreUpdate>
{
	private Entity target;

	/**
	 * Passes only when the entity has an inventory definition and the unit's score carries flag 2.
	 */
	private boolean canExtract(Entity self, Unit item)
	{
		if (self.def.inventory == null)
		{
			return false;
		}

		if (!ActionFlags.hasFlag(item.score, 2))
		{
			return false;
		}

		return true;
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

		// use the item held in slot -4
		Entity takeback = self.inventory.getItemAt((byte) -4);

		if (takeback != null)
		{
			self.attack(1f, takeback);
		}

		// check extract chance
		if (GameMath.randomInt(100) > target.def.ability.level)
		{
			target.queueAction((byte) 24, target.id, true);

			Logger.log.info("[ExtractTask] " + target + " failed to extract (chance)");

			return true;
		}
		Unit unit = DnaRegistry.pickRandomFrom(target.def.ability.spellIds);

		// cannot pick component
		if (!canExtract(target, unit))
		{
			// unique component limit reached
			if (Game.world.population.isFull(unit))
			{
				target.queueAction((byte) 24, target.id, true);

				Logger.log.info("[ExtractTask] " + target + " max population reached: " + unit);

				return true;
			}
			float dx = GameMath.randomFloat(-0.5f, 0.5f);
			float dy = GameMath.randomFloat(-0.5f, 0.5f);

			// spawn extension
			Entity spawn = Game.world.spawn(unit, self.getPosX() + dx, self.getPosY() + dy);
			Logger.log.info("[ExtractTask] " + target + " extracted " + spawn);

			target.queueAction((byte) 5, target.id, true);

			return true;
		}
		byte slot = target.inventory.findSlot(unit);

		// cannot put component
		if (slot == -128)
		{
			Logger.log.info("[ExtractTask] " + target + " cannot pick " + unit + " slot=" + slot);
			self.sendStatus((byte) 16, false);

			return true;
		}
		Entity part = Game.world.spawn(unit, target.getPosX(), target.getPosY());

		// pick up part
		if (target.placeInSlot(part, slot))
		{
			// Stamped only when placement succeeds, together with the success action and event.
			target.health.stamp();

			Logger.log.info("[ExtractTask] " + target + " extracted " + part);

			target.queueAction((byte) 5, target.id, true);
			self.sendEvent((byte) 5, target.def.id);
		}
		else
		{
			Logger.log.info("[ExtractTask] " + target + " failed to pick " + part);
		}

		return true;
	}

	@Override
	public void stop(Entity self){/** do nothing **/}

	@Override
	public boolean start(Entity self, ScoreUpdate event)
	{
		target = Game.getPlayer(event.count);

		// undefined target
		if (target == null)
		{
			TaskErrors.reportMissingEntity(getClass(), self, event.count);

			return false;
		}

		// invalid target
		if (target.def.ability == null)
		{
			TaskErrors.reportFailure(getClass(), self, "cannot extract", target);

			return false;
		}

		return self.moveTo(event.width, event.height);
	}
}
