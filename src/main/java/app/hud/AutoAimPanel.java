/*
 * Drives an aim button that, while the player's unit moves under joypad control, projects an aim
 * point ahead of that unit from the drag vector and keeps GameController.selectedUnit on the
 * nearest unit around that point. act rebuilds the aim point each frame and, every 0.2 seconds of
 * dragging, reselects within radius 1. A tap either hands the current selection to the player's
 * ship or searches a wider radius of half the unit's range. Both searches run RangeFilter over the
 * world's units and then pickNearest, sharing aimVector as the centre. act clears
 * GameController.camera each frame and sets it to aimVector only while dragging.
 */
package app.hud;

import app.game.GameController;
import app.sound.Sounds;
import app.ui.hud.PulseButton;
import entity.EntityPool;
import game.action.Action;
import game.action.MoveAction;
import game.entity.GameObject;
import game.sprite.UiIcons;
import game.util.TargetGroups;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import java.util.List;

public class AutoAimPanel extends PulseButton {
   /**
    * Reused for every search, so reset must run before each filter pass to bring its centre and
    * radius up to date.
    */
   private final RangeFilter nearestFinder = new RangeFilter();
   private final Vector2 aimVector = new Vector2();
   private float retargetTimer;

   public AutoAimPanel() {
      super(150.0F, UiIcons.targetIcon);
      this.getRing().addListener(new ActorGestureListener() {
         @Override
         public void tap(InputEvent event, float x, float y, int pointer, int button) {
            // If the player's ship can target the current selection, the tap switches to it;
            // otherwise it selects the nearest targetable unit within half the range, e.g. range
            // 12 searches radius 6 around aimVector.
            if (GameObject.isValid(GameController.spawnUnit)) {
               GameObject selectedShip = AutoAimPanel.this.findFriendlyTarget(GameController.selectedUnit);
               if (selectedShip != null) {
                  AutoAimPanel.this.switchTarget(GameController.selectedUnit, selectedShip);
               } else {
                  selectedShip = AutoAimPanel.this.findTargetNear(GameController.spawnUnit.definition.range * 0.5F, true);
                  if (selectedShip != GameController.selectedUnit) {
                     Sounds.vibrateEffect(Input.VibrationType.LIGHT);
                     GameController.selectedUnit = selectedShip;
                  }

                  AutoAimPanel.this.pulse();
               }
            }
         }
      });
   }

   /**
    * previous is the current selection and targetShip is the ship returned by findFriendlyTarget.
    * The move runs only when previous is still valid, and only after the command is sent and the
    * spawn unit's timer, if it had run out, is set to 0.2.
    */
   private void switchTarget(GameObject previous, GameObject targetShip) {
      Action moveAction;
      if (GameObject.isValid(previous)) {
         moveAction = new MoveAction(previous, targetShip, 0);
      } else {
         moveAction = null;
      }

      GameController.commands.send(targetShip, (byte)37);
      GameObject player = GameController.spawnUnit;
      if (player.timer <= 0.0F) {
         player.timer = 0.2F;
      }

      if (moveAction != null) {
         Sounds.vibrateEffect(Input.VibrationType.MEDIUM);
         moveAction.execute();
      }

      this.pulse();
   }

   private boolean canTarget(GameObject target) {
      return this.getPlayerShip().canTarget(target);
   }

   private GameObject getPlayerShip() {
      // Uses the spawn unit's first child as the ship when it has one, else the spawn unit itself.
      GameObject ship = GameController.spawnUnit.getFirstChild();
      return ship != null ? ship : GameController.spawnUnit;
   }

   private GameObject findFriendlyTarget(GameObject mate) {
      if (!GameObject.isValid(mate)) {
         return null;
      } else {
         GameObject ship = this.getPlayerShip();
         return ship.canTarget(mate) ? ship : null;
      }
   }

   // Nearest candidate, preferring those whose flags match mask 8192
   private GameObject pickNearest(List<GameObject> candidates, boolean targetable) {
      GameObject nearestAsteroid = null;
      float nearestAsteroidDist = Float.MAX_VALUE;
      float nearestShipDist = Float.MAX_VALUE;
      GameObject ship = null;

      // Distances are squared, which keeps the ordering without a square root. Any mask-matching
      // candidate beats every other one, so one at squared distance 100 wins over a plain one at
      // 4.
      for(GameObject candidate : candidates) {
         // With targetable false every candidate counts; otherwise the player's ship must be able
         // to target it.
         if (!targetable || this.canTarget(candidate)) {
            boolean isAsteroid = TargetGroups.matchesMask(candidate.definition.spawnTick, 8192);
            float dist = candidate.position.dst2(this.aimVector);
            if (isAsteroid) {
               if (dist < nearestAsteroidDist) {
                  nearestAsteroid = candidate;
                  nearestAsteroidDist = dist;
               }
            } else if (dist < nearestShipDist) {
               ship = candidate;
               nearestShipDist = dist;
            }
         }
      }

      return nearestAsteroid != null ? nearestAsteroid : ship;
   }

   private GameObject findTargetNear(float radius, boolean targetable) {
      this.nearestFinder.reset(this.aimVector, radius);
      List<GameObject> candidates = GameController.world.units.filter(this.nearestFinder);
      return this.pickNearest(candidates, targetable);
   }

   @Override
   public void act(float delta) {
      super.act(delta);
      GameController.camera = null;
      if (GameObject.isValid(GameController.spawnUnit)) {
         this.setVisible(GameController.sessionController.joyPad && GameController.spawnUnit.isMoving() && GameController.selection.target == null && (GameController.pendingUnit == null && !GameController.inSession));
         if (this.isVisible()) {
            // Skips near-zero drag vectors, whose angle would be meaningless, so the unit keeps
            // its last heading.
            if (this.rotVec.len2() > 0.001F) {
               GameController.spawnUnit.angle = this.rotVec.angleDeg();
            }

            float targetRange = GameController.spawnUnit.definition.range * 0.5F;
            if (this.isDragging()) {
               // The drag length scales half the range: range 10 and a drag vector of length 0.5
               // put the aim point 2.5 units ahead along the unit's angle.
               float padding = this.rotVec.len() * targetRange;
               this.aimVector.set(padding, 0.0F).rotateDeg(GameController.spawnUnit.angle).add(GameController.spawnUnit.position);
               GameController.camera = this.aimVector;
               this.retargetTimer -= delta;
               // Uses radius 1 with no targetability check. A null result clears the selection,
               // and vibration fires only when a different non-null unit is picked.
               if (this.retargetTimer < 0.0F && this.isDragging()) {
                  this.retargetTimer = 0.2F;
                  GameObject nearest = this.findTargetNear(1.0F, false);
                  if (nearest != null && GameController.selectedUnit != nearest) {
                     Sounds.vibrateEffect(Input.VibrationType.LIGHT);
                  }

                  GameController.selectedUnit = nearest;
               }
            } else {
               // Without a drag the aim point sits on the unit, so a tap searches around the unit
               // itself.
               this.aimVector.set(GameController.spawnUnit.position);
            }

         }
      }
   }

   private static class RangeFilter implements EntityPool.EntityFilter<GameObject> {
      final Vector2 origin = new Vector2();
      float maxDistance;

      @Override
      public boolean accept(GameObject unit) {
         // Rejects inactive or undefined units, units that cannot be seen, units with a parent,
         // and the spawn unit. The rest pass if within maxDistance, compared squared, so radius 3
         // accepts squared distances up to 9.
         if (unit.active && unit.definition != null) {
            if (!unit.canSee()) {
               return false;
            } else if (unit.pickState.hasParent()) {
               return false;
            } else if (unit == GameController.spawnUnit) {
               return false;
            } else {
               return this.origin.dst2(unit.position) <= this.maxDistance * this.maxDistance;
            }
         } else {
            return false;
         }
      }

      /**
       * Copies center into origin, so later changes to the caller's vector do not move the filter.
       */
      public void reset(Vector2 center, float maxDist) {
         this.maxDistance = maxDist;
         this.origin.set(center);
      }
   }
}
