/*
 * Keeps self moving away from a target while the target stays within self's sight range,
 * re-planning at most once per second of accumulated delta. tick takes the unit direction from the
 * target to self and tries four random step lengths. It moves to the first tile that exists and
 * either has no kills mask or shares a bit with self.def.deaths. It finishes when the target is
 * out of sight or no candidate fits, and stop halts movement.
 */
package app.task;

import game.data.Unit;
import entity2.Entity;
import errors.TaskErrors;
import app.event.ActEvent;
import math.GameMath;
import game.server.Game;

/** Moves the entity away from a target while the target is in sight. */
public class EvadeTask implements Task<ActEvent>
{
	private float cooldown;
	private Entity target;

	@Override
	public boolean tick(Entity self, float delta)
	{
		if ((cooldown -= delta) > 0)
		{
			return false;
		}
		cooldown = 1;

		if (self.isBusy())
		{
			return false;
		}

		// target died or left
		if (!self.isWithinSight(target, self.def.sightRange))
		{
			return true;
		}

		float dx = self.getPosX() - target.getPosX();
		float dy = self.getPosY() - target.getPosY();
		float sq = dx * dx + dy * dy;
		// When both positions coincide, dt is 1 so the divisions below stay finite; dx and dy are
		// then 0, and every candidate is self's own tile.
		float dt = sq <= 0 ? 1 : (float) Math.sqrt(sq);

		for (int i = 4; i > 0; i--)
		{
			// For i = 4 the x step is drawn with randomStep(5, 7) and for i = 1 with randomStep(2,
			// 4), so longer ranges are tried first; y always uses a lower bound of 2.
			int x = (int) (self.getPosX() + GameMath.randomStep(i + 1, i + 3) * dx / dt);
			int y = (int) (self.getPosY() + GameMath.randomStep(2, i + 3) * dy / dt);

			Unit tile = Game.world.getTile(x , y);

			if (tile != null && (tile.kills <= 0 || (tile.kills & self.def.deaths) != 0))
			{
				self.moveTo(x, y);

				return false;
			}
		}
		return true;
	}

	@Override
	public void stop(Entity self)
	{
		self.stopMoving();
	}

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

		return true;
	}

	@Override
	public String toString()
	{
		return "EvadeTask (" + target + ")";
	}
}
