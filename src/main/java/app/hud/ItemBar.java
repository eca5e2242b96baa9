package app.hud;

import app.core2.ChangeTracker;
import app.game.GameController;
import game.action.Action;
import game.entity.GameObject;
import java.util.Iterator;
import java.util.List;

/**
 * Row of PowerUpButtons that follows the selected unit on screen. It is rebuilt only when the
 * selection or one of the tracked inventories changes.
 */
public class ItemBar extends k1.e_2 {
   static float panelWidth = 150.0F;
   static float itemSize = 60.0F;
   public final k1.e_2 itemRow;
   private final m1.d_2 marker;
   private final ChangeTracker shieldTracker = new ChangeTracker();
   private final ChangeTracker hullTracker = new ChangeTracker();
   private final ChangeTracker engineTracker = new ChangeTracker();
   private final ChangeTracker weaponTracker = new ChangeTracker();
   private final ChangeTracker pilotTracker = new ChangeTracker();
   private final ChangeTracker cargoTracker = new ChangeTracker();
   private GameObject target;
   private long lastUpdate;

   public ItemBar() {
      this.N0(panelWidth);
      this.z0(itemSize);
      this.K0(k1.i_2.childrenOnly);
      this.itemRow = new k1.e_2();
      this.S0(this.itemRow);
      this.marker = new m1.d_2();
      this.marker.I0(40.0F, 40.0F);
      // The marker is centred horizontally and its bottom meets the item top: x = (150 - 40) / 2 =
      // 55, y = 60 - 40 = 20.
      this.marker.D0((panelWidth - this.marker.b0()) * 0.5F, itemSize - this.marker.Q());
      this.marker.M0(false);
      this.S0(this.marker);
   }

   private void rebuildItems() {
      List<Action> actions = Action.getActions(this.target);
      float size = itemSize;
      this.itemRow.D();
      // Each slot takes size + 3. For 3 actions that is 189, so the centred row starts at (150 -
      // 189) / 2 = -19.5.
      this.itemRow.N0((float)actions.size() * (size + 3.0F));
      this.itemRow.z0(size);
      this.itemRow.D0((panelWidth - this.itemRow.b0()) * 0.5F, 0.0F);
      float x = 0.0F;
      Iterator<Action> iterator = actions.iterator();

      while(iterator.hasNext()) {
         Action powerUp = iterator.next();
         PowerUpButton button = new PowerUpButton(powerUp, size);
         button.D0(x, 0.0F);
         this.itemRow.S0(button);
         x += size + 3.0F;
      }

   }

   private void syncItems() {
      // Overlay tracking is cleared and rebuilt only when none of the inventory view, inventory
      // strip or craft grid reports j0().
      if (!GameController.ui.inventoryView.j0() && !GameController.ui.inventoryStrip.j0() && !GameController.ui.craftGrid.j0()) {
         GameController.ui.overlay.current = null;
         Iterator iterator = this.itemRow.c1().iterator();

         while(iterator.hasNext()) {
            k1.b_2 child = (k1.b_2)iterator.next();
            // The cast relies on rebuildItems adding only PowerUpButtons to itemRow.
            GameController.ui.overlay.track((PowerUpButton)child, this.target);
         }

      }
   }

   // Flies the used item's icon up from its slot, then restores the row
   public void playUseEffect(PowerUpButton button) {
      // The target is captured now, so the callback compares against the unit that was selected at
      // use time.
      GameObject targetObj = this.target;
      this.itemRow.M0(false);
      this.marker.W0(button.powerUp.getSprite());
      float iconX = this.itemRow.c0() + button.c0() + 10.0F;
      float iconY = this.itemRow.e0() + 10.0F;
      this.marker.y(l1.a_2.y(l1.a_2.k(iconX, iconY), l1.a_2.b(1.0F), l1.a_2.z(), l1.a_2.i(0.0F, 7.0F, 0.2F), l1.a_2.n(l1.a_2.g(0.1F), l1.a_2.i(0.0F, 2.0F, 0.1F)), l1.a_2.h(), l1.a_2.r(new Runnable() {
         @Override
         public void run() {
            ItemBar.this.itemRow.M0(true);
            if (targetObj == GameController.selectedUnit && button.canUse()) {
               ItemBar.this.M0(false);
            }

         }
      })));
   }

   public void refreshTarget() {
      // Rebuilding needs a target that has a definition.
      if (this.target != null && this.target.definition != null) {
         this.rebuildItems();
      }
   }

   @Override
   public void x(float delta) {
      super.x(delta);
      this.M0(GameController.selectedUnit != null && GameController.pendingUnit == null && GameController.camera == null);
      if (this.j0()) {
         boolean itemsChanged = false;
         // A change of selection alone forces a rebuild.
         if (GameController.selectedUnit != this.target) {
            itemsChanged = true;
         }

         this.target = GameController.selectedUnit;
         if (GameObject.isValid(this.target)) {
            // The || chain stops at the first tracker that reports a change. Later trackers are
            // then not updated this frame and can trigger another rebuild on the next frame. The
            // selection flag comes last so it does not stop the trackers from running.
            itemsChanged = this.shieldTracker.updateFromEntity(this.target.stats) || this.hullTracker.updateFromEntity(this.target.cargo) || this.engineTracker.updateFromEntity(this.target.equipment) || this.pilotTracker.updateFromEntity(GameController.spawnUnit.equipment) || this.weaponTracker.updateIfChanged(GameController.spawnUnit.crafting.queue) || this.cargoTracker.updateFromEntity(GameController.spawnUnit.cargo) || itemsChanged;
            if (itemsChanged) {
               this.refreshTarget();
            }

            g1.j_2 avatarPos = GameController.world.toScreen(this.target);
            this.O0(avatarPos.o - panelWidth * 0.5F);
            // Placed above the unit's screen point by 50 plus 35 per unit of size.p. For example,
            // size.p 2 gives 120.
            this.P0(avatarPos.p + 50.0F + this.target.size.p * 35.0F);
            // The overlay is resynced when its revision moves or when the items were just rebuilt.
            if (this.lastUpdate != GameController.ui.overlay.revision || itemsChanged) {
               this.lastUpdate = GameController.ui.overlay.revision;
               this.syncItems();
            }

         }
      }
   }
}
