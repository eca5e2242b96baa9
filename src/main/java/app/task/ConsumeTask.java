/*
 * Lets main consume another player entity. start resolves it from targetId, refuses unusable,
 * shielded or blocked cases and then asks main.interact. tick acts on the entity stored in
 * consumer. When the consumer's maxRange is positive, main morphs into the unit that value names
 * in DnaRegistry; otherwise the consumer's modifier is applied to main. Either way the consumer
 * ends at zero health, and stop clears main's current task.
 */
package app.task;

import app.dna.DnaRegistry;
import app.event.ActEvent;
import errors.TaskErrors;
import logging.Logger;
import entity2.Entity;
import game.data.Unit;
import game.server.Game;
import game.state.DnaState;

public class ConsumeTask implements Task<ActEvent> {

  private Entity consumer;

  @Override
  public boolean start(Entity main, ActEvent event) {
    consumer = Game.getPlayer(event.targetId);
    if (!Entity.isUsable(consumer)) {
      TaskErrors.rejectId(getClass(), main, event.targetId);
      return false;
    }
    if (main.charState.hasFlagOne()) {
      main.setAction((byte) 38, false);
      return false;
    }
    if (consumer.isShieldedFrom(main)) {
      Logger.log.info(
          "[ConsumeTask] "
              + main
              + " cannot modify "
              + consumer
              + " shielded by "
              + consumer.owner);
      main.setAction((byte) 39, false);
      return false;
    }
    // The solid-terrain check is skipped when the consumer's pickState names main as its parent.
    if (consumer.pickState.parentId != main.id) {
      if (Game.world.isSolidAt(consumer.getPosX(), consumer.getPosY())) {
        main.setAction((byte) 39, false);
        return false;
      }
    }
    if (!main.interact(consumer)) return false;
    return true;
  }

  @Override
  public boolean tick(Entity main, float delta) {
    if (!main.isAlive()) return true;
    if (!main.canAct()) {
      return false;
    }
    if (!Entity.isConsumable(consumer)) {
      return true;
    }
    // Here maxRange is used as a unit id, and the new unit's width and height become main's health
    // and stamina.
    if (consumer.def.maxRange > 0) {
      Unit def = DnaRegistry.getById(consumer.def.maxRange);
      Logger.log.info("[ConsumeTask] " + main + " consumed " + consumer + " and will morph to " + def);
      DnaState dnaState = main.dnaState;
      dnaState.dna = def;
      main.setDnaState(dnaState);
      main.lifeState.health = def.width;
      main.lifeState.stamina = def.height;
      main.setAction((byte) 2, true);
    } else {
      consumer.applyModifier(main, consumer);
      if (consumer.def.damageMin > 0) {
        main.setAction((byte) 15, true);
        main.sendUpdate((byte) 15, consumer.def.id);
      } else {
        main.setAction((byte) 13, true);
        main.sendUpdate((byte) 13, consumer.def.id);
      }
    }
    // This runs after either branch and leaves the consumer at zero health with its life state
    // stamped.
    consumer.lifeState.health = 0f;
    consumer.lifeState.stamp();
    return true;
  }

  @Override
  public void stop(Entity main) {
    main.clearCurrentTask();
  }
}
