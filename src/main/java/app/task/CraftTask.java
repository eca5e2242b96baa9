/*
 * Crafts a recipe unit for main from a crafter entity. start decodes the PlayerUpdate fields,
 * validates the crafter, the recipe and the chosen recipe slot, and prepares the shared
 * CraftState. It then either walks main toward the target cell or interacts with the crafter. tick
 * crafts once when the crafter itself is consumed, and otherwise up to amount times. craft either
 * morphs the crafter or spawns a new entity that is picked up or left at the target.
 */
package app.task;

import app.dna.DnaRegistry;
import app.event.PlayerUpdate;
import errors.TaskErrors;
import logging.Logger;
import app.records.Marker;
import entity2.Entity;
import game.data.Unit;
import game.data.WeightedSlot;
import game.players.PlayerSlot;
import game.server.Game;
import java.util.ArrayList;
import java.util.List;

public class CraftTask implements Task<PlayerUpdate> {

  private Entity crafter;
  /**
   * One instance is shared by start, tick and craft and passed to main.canCraft; its
   * consumeCrafter, consumed and leftover fields are read afterwards.
   */
  private final CraftState state = new CraftState();
  private Unit recipe;
  private boolean pickResult;
  private int amount;
  private int targetX;
  private int targetY;
  /**
   * Holds the inventory slot for the next picked result; tick sets it and craft moves it on after
   * each pick.
   */
  private byte nextSlot;

  private Entity craft(
      Entity main, CraftState state, int targetX, int targetY, boolean pickResult) {
    Entity result = null;
    // On the morph path the crafter becomes the result, so nothing is spawned or placed, and
    // consumed items are not removed from main's inventory here.
    if (state.consumeCrafter) {
      crafter.morph(recipe);
      result = crafter;
      Logger.log.info("Crafted: " + recipe.name + " (morphed)");
      for (Entity consumed : state.consumed) {
        Logger.log.info(main + " crafting " + recipe + " consumed " + consumed);
        consumed.consume();
      }
    } else {
      result = Game.world.spawnEntity(recipe, targetX, targetY);
      // When consumed is empty, one unit of leftover is taken instead, after moving it to slot -4
      // unless its slot is already negative.
      if (state.consumed.isEmpty()) {
        if (state.leftover == null) {
          Logger.log.warn(main + " crafting " + recipe + " has no items to consume");
        } else {
          if (!state.leftover.pickState.hasNegativeSlot()) {
            main.moveToSlot(state.leftover, (byte) -4);
          }
          main.reduceStack(1f, state.leftover);
        }
      }
      for (Entity consumed : state.consumed) {
        Logger.log.info(main + " crafting " + recipe + " consumed " + consumed);
        consumed.consume();
        main.inventory.remove(consumed);
      }
      // pick it up if possible, otherwise drop it
      if (pickResult) {
        if (main.pickUp(result, nextSlot)) {
          Logger.log.info(
              main + " crafted and picked: " + recipe.name + " with id: " + result.id);
          nextSlot = result.pickState.slot;
          if (main.inventory.freeSpace(nextSlot) == 0) {
            // find actual slot
            nextSlot = main.inventory.findSlot(recipe);
            Logger.log.info(
                main + " filled slot: " + recipe.name + " next slot is " + nextSlot);
          }
        } else {
          main.dropAt(result, targetX, targetY);
          Logger.log.info(
              main + " crafted but cannot pick: " + recipe.name + " with id: " + result.id);
        }
      } else {
        // rotate by caller
        result.positionState.rotation = main.scaleX;
        Logger.log.info(main + " crafted: " + result + " @ " + targetX + ":" + targetY);
      }
    }
    // Only a spawned result differs from crafter, so the morph path skips this event.
    if (result != crafter) {
      // notify crafter
      crafter.sendEvent((byte) 18, result.id, true);
    }
    result.setAction((byte) 1, true);
    // set caller as owner
    result.slotState.secondarySlot = main.id;
    if (recipe.timers.needsTeam() && main.charState.target > 0) {
      // set team as target
      result.charState.target = main.charState.target;
      result.charState.stamp();
      Logger.log.info(
          "[CraftTask] "
              + main
              + " linked team "
              + main.charState.target
              + " to "
              + result);
    }
    // notify caller
    main.sendUpdate((byte) 1, result.def.id);
    return result;
  }

  @Override
  public boolean start(Entity main, PlayerUpdate event) {
    if (main.charState.hasFlagOne()) {
      main.setAction((byte) 38, false);
      return false;
    }
    // All fields are stored before the null check. The crafter id comes from amount, the
    // coordinates from limit and count, the pick flag from active and the item count from rank.
    crafter = Game.getPlayer(event.amount);
    targetX = event.limit;
    targetY = event.count;
    pickResult = event.active;
    amount = event.rank;
    // A rank of zero or less still crafts one item.
    if (amount < 1) {
      amount = 1;
    }
    if (crafter == null) {
      TaskErrors.rejectId(getClass(), main, event.amount);
      return false;
    }
    if (crafter.isShieldedFrom(main)) {
      Logger.log.info(
          "[CraftTask] "
              + main
              + " cannot modify "
              + crafter
              + " shielded by "
              + crafter.owner);
      main.setAction((byte) 39, false);
      return false;
    }
    recipe = DnaRegistry.getById(event.flags);
    if (recipe == null) {
      TaskErrors.rejectMessage(getClass(), main, "Unknown recipe " + event.flags);
      return false;
    }
    if (recipe.timers.needsTeam()) {
      if (main.charState.target <= 0) {
        main.setAction((byte) 40, false);
        return false;
      }
    }
    // timeout is the index into recipe.slots and must lie within it.
    if (recipe.slots == null || event.timeout < 0 || event.timeout >= recipe.slots.length) {
      TaskErrors.rejectMessage(
          getClass(), main, "Invalid recipe slot " + event.timeout + " for " + recipe.name);
      return false;
    }
    state.slot = recipe.slots[event.timeout];
    // Bit 0 of level lets recipe.actionCount act as the chance when the slot has no weight. With
    // weight 0 and actionCount 5, level 1 gives chance 5 and useChance true, while level 0 leaves
    // useChance false. Weight 3 gives chance 3 and useChance true either way.
    boolean levelAsChance = (event.level & 0b1) == 0b1;
    boolean hasChance = state.slot.weight > 0;
    float chance = hasChance ? state.slot.weight : recipe.actionCount;
    state.chance = chance;
    state.useChance = chance > 0 && (levelAsChance || hasChance);
    state.leftover = null;
    if (!main.canCraft(crafter, recipe, state)) {
      return false;
    }
    // Placement is checked only when a new entity will be left in the world.
    if (!state.consumeCrafter
        && !pickResult
        && !Game.world.canPlaceAt(recipe, targetX, targetY)) {
      TaskErrors.rejectMessage(
          getClass(),
          main,
          "Cannot drop "
              + recipe.name
              + ": invalid location pick="
              + pickResult
              + " consumeCrafter="
              + state.consumeCrafter);
      return false;
    }
    if (state.consumeCrafter && !pickResult) {
      if (Game.world.isSolidAt(crafter.getPosX(), crafter.getPosY())) {
        main.setAction((byte) 39, false);
        return false;
      }
    }
    // Bit 1 of level allows crafting on oneself, and in that case interact is skipped. main walks
    // to the cell one step short of the target, on its own side. For main at (2,5) and a target at
    // (6,5), dx is 1 and dy is 0, so main moves to (5,5).
    boolean maySelf = (event.level & 0b10) == 0b10;
    if (maySelf && main.id == crafter.id) {
      if (Game.world.isSolidAt(targetX, targetY)) {
        main.setAction((byte) 39, false);
        return false;
      }
      final float dx = Math.signum(targetX - main.getPosX());
      final float dy = Math.signum(targetY - main.getPosY());
      return main.moveTo(targetX - dx, targetY - dy);
    }
    return main.interact(crafter);
  }

  @Override
  public boolean tick(Entity main, float delta) {
    if (!main.isAlive()) return true;
    if (!main.canAct()) {
      return false;
    }
    nextSlot = main.inventory.findSlot(recipe);
    Logger.log.info(main + " is crafting " + amount + " items | slot=" + nextSlot);
    Entity spawned = null;
    if (state.consumeCrafter) {
      spawned = craft(main, state, targetX, targetY, pickResult);
    } else {
      // A failing canCraft skips that iteration instead of stopping the loop, so spawned keeps the
      // last successful result.
      for (int i = 0; i < amount; i++) {
        if (!main.canCraft(crafter, recipe, state)) {
          continue;
        }
        spawned = craft(main, state, targetX, targetY, pickResult);
      }
    }
    if (spawned == null) {
      Logger.log.warn(main + " was unable to craft " + amount + " items");
      return true;
    }
    // A negative spawnCount names the slot the result moves into.
    if (recipe.spawnCount < 0 && main.canPlaceIn(spawned, recipe.spawnCount)) {
      main.moveToSlot(spawned, (byte) recipe.spawnCount);
      main.sendEvent((byte) 8, main.id, true);
    }

    if (state.useChance) {
      // send marker event to the player
      PlayerSlot slot = Game.entities.get(main.id);
      if (slot != null) {
        // The marker carries the negated chance and a label built from the recipe name and the
        // current time in milliseconds.
        Marker marker = new Marker(-state.chance, "craft:" + recipe.name + ":" + System.currentTimeMillis());
        slot.connection.send(34, marker);
      }
    }
    return true;
  }

  @Override
  public void stop(Entity main) {}

  public static class CraftState {
    public boolean useChance;
    public boolean consumeCrafter;
    public WeightedSlot slot;
    public List<Entity> consumed = new ArrayList<>();
    public Entity leftover;
    public float chance;
    /** Set to craft without checking or consuming ingredients (Entity.canCraft); off by default. */
    public boolean ignoreIngredients;
  }
}
