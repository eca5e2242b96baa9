/*
 * Moves one or more items from a container to a receiving entity after the actor walks to the
 * container. start resolves the source and destination, selects items from the source's storage by
 * the update's kind and duration, and settles and validates the slot before any move begins. tick
 * reads those fields on arrival. The update's amount field carries the destination id, and its
 * mode field carries the slot.
 */
package app.task;

import app.event.ItemUpdate;
import errors.TaskErrors;
import entity2.Entity;
import logging.Logger;
import game.server.Game;
import java.util.ArrayList;
import java.util.List;

public class TransferTask implements Task<ItemUpdate>
{
	/** container the items come from */
	private Entity source;
	/** entity receiving the items */
	private Entity destination;
	/** first item being moved */
	private Entity item;
	/** items being moved */
	private List<Entity> items = new ArrayList<>();
	/** slot in the destination */
	private byte slot;

	@Override
	public boolean start(Entity actor, ItemUpdate update)
	{
		if (actor.state.isLocked())
		{
			actor.sendFailure((byte) 38, false);
			return false;
		}

		Entity sourceContainer;
		// A negative owner id is refused at once, so the source is only ever looked up by a
		// non-negative id.
		if (update.ownerId < 0)
		{
			TaskErrors.reject(this.getClass(), actor, "cannot transfer (from is " + update.ownerId + ") to " + update.amount);
			return false;
		}
		else
			sourceContainer = Game.getPlayer(update.ownerId);
		// The resolved entity, not the raw lookup, is what gets checked, stored in source and
		// walked to.
		sourceContainer = Entity.resolve(sourceContainer);
		source = sourceContainer;
		if (sourceContainer == null)
		{
			TaskErrors.missing(this.getClass(), actor, update.ownerId);
			return false;
		}
		else if (sourceContainer.def.inventory == null)
		{
			TaskErrors.rejectWith(this.getClass(), actor, "is not a container", sourceContainer);
			return false;
		}
		// Validate regions.
		if (sourceContainer.isShieldedFrom(actor))
		{
			Logger.main.debug("[TransferTask] " + actor + " cannot modify " + sourceContainer + " shielded by " + sourceContainer.owner);
			actor.sendFailure((byte) 39, false);
			return false;
		}
		else if (update.ownerId != update.amount && Game.world.isProtected(sourceContainer.getPosX(), sourceContainer.getPosY()))
		{
			// This branch is reached only when the source and destination ids differ, so a
			// transfer within one entity skips the protected-area check.
			actor.sendFailure((byte) 39, false);
			return false;
		}
		// 127 means the actor receives the items.
		if (update.amount == 127)
			destination = actor;
		else
			destination = Entity.resolve(Game.getPlayer(update.amount));
		if (destination == null)
		{
			TaskErrors.missing(this.getClass(), actor, update.amount);
			return false;
		}
		else if (destination.def.inventory == null || !destination.def.inventory.enabled)
		{
			TaskErrors.rejectWith(this.getClass(), actor, "cannot stash", destination);
			return false;
		}
		else if ((items = sourceContainer.storage.getItems(update.kind, update.duration)).isEmpty())
		{
			TaskErrors.reject(this.getClass(), sourceContainer, "has no items to transfer");
			return false;
		}
		// The first item stands for the whole batch. Its definition picks and validates the slot,
		// and the batch size is passed as the count to canPlace.
		item = items.get(0);
		slot = update.mode;
		// 127 lets the destination pick the slot.
		if (slot == 127)
			slot = destination.storage.findSlot(item.def, update.duration);
		// Both checks run against the final slot, so a slot picked by findSlot is validated the
		// same way as one sent in the update.
		if (!destination.canReceive(item, slot))
		{
			TaskErrors.reject(this.getClass(), destination, "cannot receive " + item + " from " + sourceContainer);
			return false;
		}
		else if (!destination.storage.canPlace(slot, items.size(), item.def))
		{
			TaskErrors.rejectWith(this.getClass(), destination, "cannot receive to " + item + " at " + slot, sourceContainer);
			return false;
		}
		Logger.main.debug(actor + " will transfer " + item + " from " + sourceContainer + " slot:" + update.kind
				+ " to " + destination + " slot:" + slot + " amount:" + update.duration);
		return actor.moveTo(source);
	}
	@Override
	public boolean tick(Entity actor, float time)
	{
		// If the move was dropped, the task ends without moving any item.
		if (!actor.isReaching())
			return true;
		else if (!actor.hasArrived())
			return false;
		else if (item.active)
		{
			// Items move only if the first item is still active on arrival, and every selected
			// item goes into the same slot.
			for (Entity input : items)
			{
				destination.receive(input, slot);
				Logger.main.debug(actor + " moved " + input + " from " + source + " to " + destination + " slot=" + slot);
			}
			if (source != null)
				actor.broadcastAction((byte) 12, destination.id, true);
			else
				actor.broadcastAction((byte) 12, item.id, true);
			// The action is recorded only when the actor itself received the items.
			if (actor == destination)
				actor.recordAction((byte) 12, item.def.id);
		}
		return true;
	}
	@Override
	public void stop(Entity actor)
	{}
}
