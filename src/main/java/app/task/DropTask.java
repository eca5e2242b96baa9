/*
 * Drops a set of inventory items at a chosen point. start resolves the source entity from
 * event.tick, rejects blocked positions, copies the items listed for event.mode and event.lane,
 * and moves self toward the point. tick then handles every stored item once self is ready. The
 * items, position and source fields are shared between the two calls, so start must run first, and
 * tick clears the list so a repeated tick does nothing.
 */
package app.task;

import entity2.Entity;
import errors.TaskErrors;
import app.event.PositionUpdate;
import java.util.ArrayList;
import java.util.List;
import logging.Logger;
import math.Point;
import game.server.Game;

/** Drops items from inventory. */
public class DropTask implements Task<PositionUpdate>
{
	private final List<Entity> items = new ArrayList<Entity>();
	private final Point position = new Point();
	private Entity source;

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

		for (Entity item : items)
		{
			// Each item gets its own random offset, and the two axes draw separate angles, so dx
			// and dy each fall independently in [-0.5, 0.5].
			float dx = (float) Math.sin(Math.random() * Math.PI * 2) * 0.5f;
			float dy = (float) Math.cos(Math.random() * Math.PI * 2) * 0.5f;

			if (source.canReach(item, position.x + dx, position.y + dy))
			{
				self.sendEvent((byte) 11, item.def.id);
			}
			else
			{
				self.queueAction((byte) 16, item.id, false);
			}
		}
		items.clear();

		return true;
	}

	@Override
	public void stop(Entity self){/** do nothing **/}

	@Override
	public boolean start(Entity self, PositionUpdate event)
	{
		// Cleared before any check, so a start that fails leaves no items from an earlier run for
		// tick to drop.
		items.clear();
		source = Game.getPlayer(event.tick);

		if (source == null)
		{
			TaskErrors.reportMissingEntity(getClass(), self, event.tick);
			return false;
		}

		if (Game.world.isBlocked(event.posX, event.posY))
		{
			self.sendStatus((byte) 39, false);

			return false;
		}
		items.addAll(source.inventory.listItems(event.mode, event.lane));
		position.set(event.posX, event.posY);

		Logger.log.info("[DropTask] " + self + " dropping " + items.size() + " items @ " + position + " from slot " + event.mode);

		return self.moveTo(position.x, position.y);
	}
}
