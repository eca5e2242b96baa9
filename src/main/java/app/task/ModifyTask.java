/*
 * Applies a modifier entity to a target on behalf of a source entity, repeating at the modifier's
 * speed. start resolves the target and modifier from the event and runs a chain of refusals:
 * self-targeting, limited state, shielding, blocked position, a link to the target, a mismatch,
 * PVP and other players' containers. It then equips a non-wearable modifier into slot -4. tick
 * rechecks validity, adds delta to modifier.lastDistance and calls applyModification when that
 * reaches def.speed. stop hands savedState back as self's interact target and records its id in
 * charState.modifying.
 */
package app.task;

import game.data.Animation;
import game.data.Unit;
import entity2.Entity;
import errors.TaskErrors;
import app.event.PairUpdate;
import logging.Logger;
import math.GameMath;
import app.dna.DnaRegistry;
import game.server.Game;
import game.util.ActionFlags;

/**
 * Modifies either an item or a player.
 * target is modified by modifier
 */
public class ModifyTask implements Task<PairUpdate>
{
	public Entity modifier;
	public Entity target;

	public Entity savedState;

	/**
	 * Applies the modifier to the target.
	 * @param source entity performing the modification
	 * @return true if result stops the attack
	 */
	private boolean applyModification(Entity source)
	{
		// modifiers with an animation cast a spell unless the target has flag 32
		if (modifier.def.animation != null && !ActionFlags.hasFlag(target.def.score, 32))
		{
			return castSpell(source);
		}

		if (!source.applyEffect(target, modifier))
		{
			Logger.log.warn("[ModifyTask] " + modifier + " didn't modify " + target + " - stopping attack");

			return true;
		}
		
		// heal spell
		if (modifier.def.damageMin < 0)
		{
			// let the target apply its own effect back on the source
			if (target != source && target.def.autoCast && (target.def.includeGroups == 0 || target.canModify(source)))
			{
				target.applyEffect(source, target);
			}
			modifier.queueAction((byte) 9, target.id, true);
			target.queueAction((byte) 10, source.id, true);

			// stop attacking dead players
			return target.lifeState.health <= 0;
		}
		modifier.queueAction((byte) 9, target.id, true);
		target.sendStatus((byte) 15, true);

		// For a non-negative damageMin, the task ends when the target's health equals def.width
		// after the effect; with a width of 100, health still at 100 stops, while 99 keeps
		// ticking.
		return target.lifeState.health == target.def.width;
	}

	/**
	 * Returns false, so ticking continues, except when there is no item to cast with and the
	 * source has no animation of its own; that case queues action 16 and returns true.
	 */
	private boolean castSpell(Entity source)
	{
		Animation spellAnim = modifier.def.animation;

		// looping animation: cast with the nearest matching entity
		if (spellAnim.looping)
		{
			Entity spellTarget = pickCastTarget(spellAnim, source.getPosX(), source.getPosY());

			source.cast(spellTarget, target, spellAnim);
		}
		// otherwise cast with an owned item, or a nearby one
		else
		{
			// A non-looping spell first looks for a matching item on the source, and falls back to
			// the nearest world entity for the source's own animation.
			Entity spellTarget = source.findItemById(spellAnim.indices);

			if (spellTarget == null)
			{
				Animation defAnim = source.def.animation;

				if (defAnim == null)
				{
					Logger.log.warn("[ModifyTask] " + source + " with " + modifier + " at " + target + " - no items to cast");
					source.queueAction((byte) 16, target.id, true);

					return true;
				}
				spellTarget = pickCastTarget(defAnim, source.getPosX(), source.getPosY());
			}
			source.cast(spellTarget, target, spellAnim);
		}

		if (source.isPlayer())
		{
			source.attack(1f, modifier);
		}

		modifier.queueAction((byte) 9, target.id, true);

		return false;
	}

	private Entity pickCastTarget(Animation anim, float mx, float my)
	{
		short[] indices = anim.indices;
		// A single index is used directly; otherwise the index comes from
		// GameMath.randomInt(indices.length - 1), for example randomInt(2) for three entries.
		Unit spawnDef = indices.length == 1 ? DnaRegistry.getById(indices[0]) : DnaRegistry.getById(indices[GameMath.randomInt(indices.length - 1)]);

		return Game.world.population.findNearest(spawnDef, mx, my);
	}

	@Override
	public boolean tick(Entity source, float delta)
	{
		if (!source.isValid())
		{
			return true;
		}

		if (!Entity.isUsable(target))
		{
			// These stop messages are logged only for the source whose id equals Game.pauseCount.
			if (Game.pauseCount == source.id)
			{
				Logger.log.info("[ModifyTask] " + source + " stopped modifying " + target + " (no longer valid)");
			}

			return true;
		}

		if (!Entity.isUsable(modifier))
		{
			if (Game.pauseCount == source.id)
			{
				Logger.log.info("[ModifyTask] " + source + " modifier " + modifier + " (no longer valid)");
			}

			return true;
		}

		if (!modifier.canModify(target))
		{
			if (Game.pauseCount == source.id)
			{
				Logger.log.info("[ModifyTask] " + source + " stopped modifying " + target + " (no longer applicable)");
			}

			return true;
		}

		if (!Entity.isUsable(target) || target.lifeState.health <= 0 || !modifier.canModify(target))
		{
			if (Game.pauseCount == source.id)
			{
				Logger.log.info("[ModifyTask] " + source + " stopped modifying " + target + " (no longer applicable)");
			}

			return true;
		}
		
		// update modified entity
		if (source.isPlayer())
		{
			// charState is stamped only when the modified id changes, not on every tick.
			if (source.charState.modifying != target.id)
			{
				source.charState.modifying = target.id;
				source.charState.stamp();
			}
		}

		// not ready yet: keep the current target, stop if there is one
		if (!(source.moving = source.isReady()))
		{
			return (savedState = source.findTarget()) != null;
		}
		savedState = null;

		// lastDistance works as a per-modifier timer. With speed 1.5 and delta 0.5, start primes
		// it to 1.5, so the first ready tick fires and resets it to 0; after that it fires on
		// every third ready tick.
		if ((modifier.lastDistance += delta) < modifier.def.speed)
		{
			return false;
		}
		modifier.lastDistance = 0;

		// cannot reach
		if (source.def.tier > 0 && !source.isInRange(target))
		{
			Logger.log.info("[ModifyTask] " + source + " cannot reach " + target + " (surface changed to " + target.activeDef + ")");

			return true;
		}
		return applyModification(source);
	}

	@Override
	public void stop(Entity self)
	{
		// savedState is null unless the last not-ready tick found another target, so stop either
		// hands that target over or sets modifying to -1.
		self.interactTarget = savedState;
		self.clearTarget();

		if (self.isPlayer())
		{
			self.charState.modifying = savedState == null ? -1 : savedState.id;
			self.charState.stamp();
		}
	}

	@Override
	public boolean start(Entity self, PairUpdate event)
	{
		// Reset so that stop cannot restore a target left over from an earlier run.
		savedState = null;
		target = Game.getPlayer(event.toId);

		// undefined target
		if (target == null)
		{
			TaskErrors.reportMissingEntity(getClass(), self, event.toId);

			return false;
		}

		if (self.id == target.id)
		{
			TaskErrors.reportInvalid(getClass(), self, "cannot modify itself");

			return false;
		}

		// player is in limited state
		if (self.charState.hasFlagOne())
		{
			Logger.log.info("[ModifyTask] " + self + " is in limited state");

			self.sendStatus((byte) 38, false);

			return false;
		}

		// target is shielded
		if (target.isShieldedFrom(self))
		{
			Logger.log.info("[ModifyTask] " + self + " cannot modify " + target + " shielded by " + target.owner);

			self.sendStatus((byte) 39, false);

			return false;
		}

		// blocked target
		if (Game.world.isBlocked(target.getPosX(), target.getPosY()))
		{
			self.sendStatus((byte) 39, false);

			return false;
		}

		// self is linked to the target
		if (self.slotState.slot == target.id)
		{
			Logger.log.info("[ModifyTask] " + self + " cannot modify target=" + target + " (linked to)");

			return false;
		}
		modifier = Game.getPlayer(event.fromId);

		// undefined modifier
		if (modifier == null)
		{
			TaskErrors.reportMissingEntity(getClass(), self, event.fromId);

			return false;
		}

		// invalid target
		if (modifier.def == null || target.def == null)
		{
			Logger.log.info("[ModifyTask] " + self + " cannot modify target=" + target + " modifier=" + modifier + " (not active)");

			return false;
		}

		if (!modifier.canModify(target))
		{
			Logger.log.info("[ModifyTask] " + self + " cannot modify target=" + target + " modifier=" + modifier + " (don't match)");

			return false;
		}

		if (self.isPlayer())
		{
			// check total PVP is enabled
			if (target.isPlayer() && !Game.gameState.allowsPvp())
			{
				Logger.log.info("[ModifyTask] " + self + "cannot modify other players");

				return false;
			}

			// Checked only for items whose parent is another entity, and refused only when the
			// container's owner is a player.
			if (target.pickState.hasParent() && target.pickState.parentId != self.id)
			{
				Entity targetOwner = target.getContainerOwner();

				if (targetOwner != null && targetOwner.isPlayer())
				{
					TaskErrors.reportInvalid(getClass(), self, "cannot modify items inside other player's container");

					return false;
				}
			}
		}

		// equip modifier
		if (modifier != self && !modifier.container.isWearable() && !self.equip(modifier, (byte) -4))
		{
			Logger.log.warn("[ModifyTask] " + self + " cannot modify " + target + " modifier=" + modifier + " was not equipped");

			return false;
		}
		modifier.lastDistance = modifier.def.speed;
		return self.startModifier(modifier, target);
	}
}
