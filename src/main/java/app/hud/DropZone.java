/*
 * A drop target for dragged items that either unequips an equipped item or throws a slot's items
 * to the spawn unit. resolveTarget decides acceptance for both canDrop and drop. Each frame, act
 * sizes a bar icon from the spawn unit's speed ratio.
 */
package app.hud;

import app.game.GameController;
import app.input.SelectionMode;
import app.input.DropTarget;
import app.input.Pickable;
import game.action.Action;
import game.action.DismountAction;
import game.action.ThrowAction;
import game.entity.GameObject;
import game.sprite.UiIcons;
import game.state.PickState;
import ui.equip.EquippedItemButton;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class DropZone extends Button implements DropTarget {
   private final Image icon;

   public DropZone(Drawable style) {
      super(style);
      this.icon = new Image(UiIcons.whiteIcon);
      this.icon.setBounds(6.0F, 10.0F, 0.0F, 7.0F);
      this.icon.getColor().a = 0.75F;
      this.addActor(this.icon);
      this.setTouchable(Touchable.enabled);
   }

   public GameObject resolveTarget(Pickable pickable) {
      GameObject targetUnit = pickable.getDragItem();
      if (targetUnit == null) {
         return null;
      } else {
         PickState state = targetUnit.pickState;
         // An item is accepted when its parent differs from the selected index or its slot is
         // negative; an item held under the selected index with a non-negative slot is refused.
         return state.parentId != GameController.selectedIndex || state.hasNegativeSlot() ? targetUnit : null;
      }
   }

   @Override
   public boolean isEnabled() {
      return false;
   }

   @Override
   public void drop(Pickable pickable, float stageX, float stageY, SelectionMode targetFrom) {
      GameObject targetUnit = this.resolveTarget(pickable);
      if (targetUnit != null) {
         Action power;
         // Equipped items are dismounted and handling stops there; pickable types other than these
         // two do nothing.
         if (pickable instanceof EquippedItemButton) {
            EquippedItemButton equipButton = (EquippedItemButton)pickable;
            power = new DismountAction(equipButton.item, 0);
            power.execute();
            return;
         }

         if (pickable instanceof ItemSlot) {
            ItemSlot slotButton = (ItemSlot)pickable;
            byte craftSlot = GameController.spawnUnit.children.findSlot(targetUnit.definition);
            // -128 is the no-slot result of findSlot, so the throw is abandoned when the spawn
            // unit has nowhere to put this definition.
            if (craftSlot == -128) {
               return;
            }

            power = new ThrowAction(slotButton.player, slotButton.slotIndex, GameController.spawnUnit, craftSlot, pickable.getDragCount());
            power.execute();
         }

      }
   }

   @Override
   public boolean canDrop(Pickable pickable, float stageX, float stageY) {
      return this.resolveTarget(pickable) != null;
   }

   @Override
   public void act(float delta) {
      super.act(delta);
      if (GameObject.isValid(GameController.spawnUnit)) {
         // Width starts at 0 and grows with the ratio, e.g. a ratio of 0.5 gives 28 of the full
         // 56.
         this.icon.setWidth(56.0F * GameController.spawnUnit.getSpeedRatio());
      }

   }
}
