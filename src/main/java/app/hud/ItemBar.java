/*
 * Floats a row of action buttons above the selected unit. act follows GameController.selectedUnit
 * and rebuilds the row through rebuildItems when the selection or any tracked state changes. It
 * also repositions the bar over the unit on screen and hands the buttons to the UI overlay through
 * syncItems when the overlay's version moves. playUseEffect animates a used item's icon through
 * marker and may hide the bar afterwards. The bar is hidden while a unit is pending or the camera
 * target is set.
 */
package app.hud;

import app.core2.ChangeTracker;
import app.game.GameController;
import game.action.Action;
import game.entity.GameObject;
import java.util.Iterator;
import java.util.List;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ItemBar extends Group {
   static float panelWidth = 150.0F;
   static float itemSize = 60.0F;
   public final Group itemRow;
   private final Image marker;
   private final ChangeTracker shieldTracker = new ChangeTracker();
   private final ChangeTracker hullTracker = new ChangeTracker();
   private final ChangeTracker engineTracker = new ChangeTracker();
   private final ChangeTracker weaponTracker = new ChangeTracker();
   private final ChangeTracker pilotTracker = new ChangeTracker();
   private final ChangeTracker cargoTracker = new ChangeTracker();
   private GameObject target;
   private long lastUpdate;

   public ItemBar() {
      this.setWidth(panelWidth);
      this.setHeight(itemSize);
      this.setTouchable(Touchable.childrenOnly);
      this.itemRow = new Group();
      this.addActor(this.itemRow);
      this.marker = new Image();
      this.marker.setSize(40.0F, 40.0F);
      // Centres the 40 by 40 marker at the top: x is (150 - 40) / 2 = 55 and y is 60 - 40 = 20.
      this.marker.setPosition((panelWidth - this.marker.getWidth()) * 0.5F, itemSize - this.marker.getHeight());
      this.marker.setVisible(false);
      this.addActor(this.marker);
   }

   private void rebuildItems() {
      List<Action> actions = Action.getActions(this.target);
      float size = itemSize;
      this.itemRow.clear();
      // Each button takes its size plus a gap of 3. With 2 actions the row is 126 wide and sits at
      // x 12 in the 150-wide panel; 3 actions give a width of 189 at x -19.5, spilling past both
      // edges.
      this.itemRow.setWidth((float)actions.size() * (size + 3.0F));
      this.itemRow.setHeight(size);
      this.itemRow.setPosition((panelWidth - this.itemRow.getWidth()) * 0.5F, 0.0F);
      float x = 0.0F;
      Iterator<Action> iterator = actions.iterator();

      while(iterator.hasNext()) {
         Action powerUp = iterator.next();
         PowerUpButton button = new PowerUpButton(powerUp, size);
         button.setPosition(x, 0.0F);
         this.itemRow.addActor(button);
         x += size + 3.0F;
      }

   }

   private void syncItems() {
      // Runs only while the inventory view, strip and craft grid are all hidden. The overlay
      // target is cleared before tracking, and every child is cast to PowerUpButton, which holds
      // because rebuildItems adds nothing else.
      if (!GameController.ui.inventoryView.isVisible() && !GameController.ui.inventoryStrip.isVisible() && !GameController.ui.craftGrid.isVisible()) {
         GameController.ui.overlay.target = null;
         Iterator iterator = this.itemRow.getChildren().iterator();

         while(iterator.hasNext()) {
            Actor child = (Actor)iterator.next();
            GameController.ui.overlay.track((PowerUpButton)child, this.target);
         }

      }
   }

   // Flies the used item's icon up from its slot, then restores the row
   public void playUseEffect(PowerUpButton button) {
      // The target is captured now so the end callback can tell whether the selection changed
      // during the animation.
      GameObject targetObj = this.target;
      this.itemRow.setVisible(false);
      this.marker.setDrawable(button.powerUp.getSprite());
      float iconX = this.itemRow.getX() + button.getX() + 10.0F;
      float iconY = this.itemRow.getY() + 10.0F;
      // Jumps the marker to the button's slot and shows it, rises 7 over 0.2 s, then fades while
      // rising 2 more over 0.1 s before hiding.
      this.marker.addAction(Actions.sequence(Actions.moveTo(iconX, iconY), Actions.alpha(1.0F), Actions.show(), Actions.moveBy(0.0F, 7.0F, 0.2F), Actions.parallel(Actions.fadeOut(0.1F), Actions.moveBy(0.0F, 2.0F, 0.1F)), Actions.hide(), Actions.run(new Runnable() {
         @Override
         public void run() {
            ItemBar.this.itemRow.setVisible(true);
            // The whole bar hides only if the same unit is still selected and the button's action
            // is cancellable.
            if (targetObj == GameController.selectedUnit && button.canUse()) {
               ItemBar.this.setVisible(false);
            }

         }
      })));
   }

   public void refreshTarget() {
      // Skips the rebuild when there is no target or the target has no definition.
      if (this.target != null && this.target.definition != null) {
         this.rebuildItems();
      }
   }

   @Override
   public void act(float delta) {
      super.act(delta);
      this.setVisible(GameController.selectedUnit != null && GameController.pendingUnit == null && GameController.camera == null);
      if (this.isVisible()) {
         boolean itemsChanged = false;
         if (GameController.selectedUnit != this.target) {
            itemsChanged = true;
         }

         this.target = GameController.selectedUnit;
         if (GameObject.isValid(this.target)) {
            // The || chain short-circuits, so once a tracker reports a change, the trackers after
            // it are not updated in this frame. itemsChanged comes last, so a selection change
            // alone never stops the trackers from running.
            itemsChanged = this.shieldTracker.updateFromEntity(this.target.lifeState) || this.hullTracker.updateFromEntity(this.target.pickState) || this.engineTracker.updateFromEntity(this.target.charState) || this.pilotTracker.updateFromEntity(GameController.spawnUnit.charState) || this.weaponTracker.updateIfChanged(GameController.spawnUnit.children.lastModified) || this.cargoTracker.updateFromEntity(GameController.spawnUnit.slotState) || itemsChanged;
            if (itemsChanged) {
               this.refreshTarget();
            }

            Vector2 avatarPos = GameController.world.toScreen(this.target);
            this.setX(avatarPos.x - panelWidth * 0.5F);
            // Sits 50 above the unit's screen point plus 35 per unit of bounds.y, e.g. a bounds.y
            // of 2 adds 70.
            this.setY(avatarPos.y + 50.0F + this.target.bounds.y * 35.0F);
            // Resyncs when the overlay version has moved or the items were just rebuilt.
            if (this.lastUpdate != GameController.ui.overlay.lastVersion || itemsChanged) {
               this.lastUpdate = GameController.ui.overlay.lastVersion;
               this.syncItems();
            }

         }
      }
   }
}
