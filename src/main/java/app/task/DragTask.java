/*
 * Moves another entity to a chosen cell. start checks that main may move it there, records the
 * destination in a MoveEvent and walks main to the neighbouring cell. tick then writes that
 * destination into the dragged entity's position and reports action 25.
 */
package app.task;

import app.event.MoveEvent;
import app.event.PositionUpdate;
import logging.Logger;
import entity2.Entity;
import game.server.Game;

public class DragTask implements Task<PositionUpdate> {

  private Entity dragged;
  private MoveEvent dropLocation;

  @Override
  public boolean start(Entity main, PositionUpdate event) {
    dragged = Game.getPlayer(event.tick);
    // An unknown id is refused without stamping, since there is no entity to stamp.
    if (dragged == null) return false;
    if (main.charState.hasFlagOne()) {
      main.setAction((byte) 38, false);
      dragged.positionState.stamp(); // notify dragged is back to own position
      return false;
    }

    if (dragged.isShieldedFrom(main)) {
      main.setAction((byte) 39, false);
      dragged.positionState.stamp(); // notify dragged is back to own position
      return false;
    }
    if (!Game.world.canPlaceAt(dragged.def, event.posX, event.posY)) {
      dragged.positionState.stamp(); // notify dragged is back to own position
      return false;
    }
    // Both the destination and the dragged entity's current cell must be non-solid.
    if (!Game.world.isSolidAt(event.posX, event.posY) && !Game.world.isSolidAt(dragged.getPosX(), dragged.getPosY())) {
      dropLocation = new MoveEvent();
      dropLocation.id = event.tick;
      dropLocation.x = event.posX;
      dropLocation.y = event.posY;
      final float dx = Math.signum(dropLocation.x - main.getPosX());
      final float dy = Math.signum(dropLocation.y - main.getPosY());
      // main stops one step short, on its own side. From (0,0) dragging to (3,-2), the signum
      // steps are 1 and -1, so main moves to (2,-1).
      return main.moveTo(event.posX - dx, event.posY - dy);
    }
    main.setAction((byte) 39, false);
    dragged.positionState.stamp(); // notify dragged is back to own position
    return false;
  }

  @Override
  public boolean tick(Entity main, float delta) {
    if (!main.isAlive()) return true;
    if (!main.canAct()) {
      return false;
    }
    if (!Entity.isUsable(dragged)) {
      return true;
    }
    // The drop MoveEvent is also stored as trackedDna before the position is written and applied.
    dragged.trackedDna = dropLocation;
    dragged.positionState.x = dropLocation.x;
    dragged.positionState.y = dropLocation.y;
    dragged.setPosition(dragged.positionState);
    Logger.log.info(main + " dragged " + dragged + " to " + dropLocation);
    dragged.setAction((byte) 25, true);
    // send event to character
    main.sendUpdate((byte) 25, dragged.def.id);
    return true;
  }

  @Override
  public void stop(Entity main) {}
}
