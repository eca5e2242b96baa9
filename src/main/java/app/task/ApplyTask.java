/*
 * Applies one player entity to another as a modifier. start resolves both entities from the
 * event's ids and stores them in fields. It refuses the request through a series of checks and
 * leaves the final decision to main.tryApply. tick reads those fields, so it must follow a
 * successful start. It applies the modifier to the target, marks an action on the modifier and
 * then sets the target's health to zero.
 */
package app.task;

import app.event.PairUpdate;
import errors.TaskErrors;
import logging.Logger;
import entity2.Entity;
import game.server.Game;

public class ApplyTask implements Task<PairUpdate> {

  private Entity modifier;
  private Entity target;

  @Override
  public boolean start(Entity main, PairUpdate event) {
    // The modifier comes from toId and the target from fromId, and both are resolved before either
    // is checked.
    modifier = Entity.valid(Game.getPlayer(event.toId));
    target = Entity.valid(Game.getPlayer(event.fromId));
    if (modifier == null) {
      TaskErrors.rejectId(getClass(), main, event.toId);
      return false;
    }
    if (target == null) {
      TaskErrors.rejectId(getClass(), main, event.fromId);
      return false;
    }
    // This is a reference comparison, so a single entity named by both ids is refused.
    if (modifier == target) {
      Logger.log.warn("[ApplyTask] target == modifier " + modifier);
      return false;
    }
    if (main.charState.hasFlagOne()) {
      main.setAction((byte) 38, false);
      return false;
    }
    if (modifier.isShieldedFrom(main)) {
      Logger.log.info(
          "[ApplyTask] "
              + main
              + " cannot modify "
              + modifier
              + " shielded by "
              + modifier.owner);
      main.setAction((byte) 39, false);
      return false;
    }
    if (Game.world.isSolidAt(modifier.getPosX(), modifier.getPosY())) {
      main.setAction((byte) 39, false);
      return false;
    }
    if (!main.tryApply(target, modifier)) {
      return false;
    }
    return true;
  }

  @Override
  public boolean tick(Entity main, float delta) {
    // A dead main ends the task without applying anything.
    if (!main.isAlive()) return true;
    if (!main.canAct()) {
      return false;
    }
    // A target spent or removed since start is not applied again.
    if (Entity.valid(target) == null || target.lifeState.health <= 0f) {
      return true;
    }
    target.applyModifier(modifier, target);
    // A damageMin above zero sets action 15 and sends main an update carrying the target's def id;
    // otherwise only action 13 is set.
    if (target.def.damageMin > 0) {
      modifier.setAction((byte) 15, true);
      main.sendUpdate((byte) 15, target.def.id);
    } else {
      modifier.setAction((byte) 13, true);
    }
    target.lifeState.health = 0f;
    target.lifeState.stamp();
    return true;
  }

  @Override
  public void stop(Entity main) {}
}
