/*
 * A joystick-style pulse button that turns a drag into movement for the spawn unit. It shows only
 * with the joypad enabled, no selection target or pending unit, and a valid moving unit outside a
 * session. While dragging, it either circles an assigned slot target by sending packet 20 with a
 * point two units from that target, or pushes the unit's physics body with an impulse scaled by
 * speed and sends packet 18 with a point ahead of it. Sends are skipped until the point moves more
 * than 0.5 units. When the drag ends, wasPulling causes one final target send.
 */
package app.hud;

import app.event.MoveEvent;
import app.game.GameController;
import app.sound.Sounds;
import app.ui.hud.PulseButton;
import com.badlogic.gdx.math.Vector2;
import game.entity.GameObject;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public class ItemDragController extends PulseButton {

  /**
   * One reused event object carries every target that is sent; its id is set to the selected index
   * before each send.
   */
  private final MoveEvent targetPos = new MoveEvent();

  public final Vector2 handOffset = new Vector2();
  /**
   * Last target sent; new targets closer than 0.5 units to it are not sent.
   */
  private final Vector2 lastSentPos = new Vector2();
  private boolean wasPulling;

  public ItemDragController() {
    super(150, UiIcons.moveIcon);
    setTouchable(Touchable.childrenOnly);

    getRing().addListener(new InputListener() {
      @Override
      public void touchUp(InputEvent event, float localX, float localY, int pointer, int button) {
        Sounds.playClick();

        // Releasing the ring recentres the camera on the spawn unit before pulsing.
        GameController.ui.camera.onTouchRelease(GameController.spawnUnit.position.x, GameController.spawnUnit.position.y);
        pulse();
      }
    });
  }

  @Override
  public void act(float d) {
    super.act(d);
    if (GameController.world == null) return;
    // When any condition fails, act stops below, so a drag that ends while hidden only sends its
    // final target once the control shows again.
    setVisible(GameController.sessionController.joyPad
        && GameController.selection.target == null
        && GameController.pendingUnit == null
        && GameObject.isValid(GameController.spawnUnit)
        && GameController.spawnUnit.isMoving() && !GameController.inSession);

    if (!isVisible()) return;

    if (GameController.pendingUnit != null) return;

    if (!isDragging()) {
      // Drag ended: send the last target once
      if (wasPulling) {
        wasPulling = false;
        // The final target is the last hand offset from the assigned target, or else from the unit.
        GameObject slotTarget = GameController.spawnUnit.slotState.isAssigned()
            ? GameController.world.units.get(GameController.spawnUnit.slotState.slot) : null;
        // handOffset still holds the last drag frame's value: length 2 when circling a target, or
        // the small speed-scaled push otherwise.
        Vector2 base = slotTarget != null ? slotTarget.position : GameController.spawnUnit.position;
        float targetX = base.x + handOffset.x;
        float targetY = base.y + handOffset.y;
        targetPos.x = targetX;
        targetPos.y = targetY;
        targetPos.id = GameController.selectedIndex;
        lastSentPos.set(targetX, targetY);
        // The packet type matches the drag branch: 20 when a slot target exists, 18 when moving
        // freely.
        GameController.sessionConnection.send(slotTarget != null ? 20 : 18, targetPos);
      }
      return;
    }

    GameObject unit = GameController.spawnUnit;
    if (unit == null) return;
    if (unit.fixture == null) return;
    if (!unit.isMoving()) return;
    if (unit.slotState.kind == 4) return;

// Command with a target: move around the target
    if (unit.slotState.isAssigned()) {
      GameObject target = GameController.world.units.get(unit.slotState.slot);
      if (target != null) {
        // The pending-sync flag is set while circling a target and cleared in the free-push branch
        // below.
        GameController.hasPendingSync = true;
        // The offset has a fixed length of 2 in the drag direction; for example, direction (3, 4)
        // gives (1.2, 1.6), putting the target point 2 units from the target.
        handOffset.set(rotVec).nor().scl(2);
        targetPos.x = target.position.x + handOffset.x;
        targetPos.y = target.position.y + handOffset.y;
        wasPulling = true;
        if (lastSentPos.dst(targetPos.x, targetPos.y) > 0.5f) {
          lastSentPos.set(targetPos.x, targetPos.y);
          targetPos.id = GameController.selectedIndex;
          GameController.sessionConnection.send(20, targetPos);
        }
        return;
      }
    }

// Build force from the drag direction, scaled by the unit's speed
    GameController.hasPendingSync = false;
    float speed = unit.positionState.speed;
    // A push a frame that grows with speed, e.g. speed 3 gives 3 * 0.0024 = 0.0072, near 3 tiles/s.
    float pullStrength = speed * 0.0024f;

    // The normalised drag direction is scaled to pullStrength, serving both as the impulse and,
    // doubled, as the lead for the target point.
    handOffset.set(rotVec).nor().scl(pullStrength);
    unit.fixture.getBody().applyLinearImpulse(handOffset.x,
                                   handOffset.y,
                                   unit.position.x,
                                   unit.position.y,
                                   true);

// Send a target point twice the offset ahead of the unit
    float targetX = unit.position.x + handOffset.x * 2f;
    float targetY = unit.position.y + handOffset.y * 2f;
    targetPos.x = targetX;
    targetPos.y = targetY;

    wasPulling = true;
    if (lastSentPos.dst(targetX, targetY) > 0.5f) {
      lastSentPos.set(targetPos.x,targetPos.y);
      targetPos.id = GameController.selectedIndex;
      GameController.sessionConnection.send(18, targetPos);
      // After a free-move send, the game HUD reference is cleared and the unit is deselected if it
      // was the selected one.
      GameController.gameHud = null;
      if (GameController.selectedUnit == unit) GameController.selectedUnit = null;
    }
  }
}
