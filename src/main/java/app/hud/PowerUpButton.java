/*
 * A square button for one action: a centred icon tinted by the action's cursor colour, an optional
 * stack count and an optional value bar above it. PathAction buttons take their stack count from
 * the action's step count and are tinted blue; other actions count as 1 and are darker. Clicking
 * runs the action and then asks GameController.ui.chatPanel to play the use effect.
 */
package app.hud;

import app.game.GameController;
import app.sound.Sounds;
import app.ui.hud.WidgetFactory;
import game.action.Action;
import game.action.PathAction;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;

public class PowerUpButton extends Button {
   public final Action powerUp;
   public final int stackCount;
   private final Image icon;

   public PowerUpButton(final Action powerUp, float size) {
      super(UiIcons.buttonStyleMain);
      this.powerUp = powerUp;
      this.setSize(size, size);
      boolean showStack = false;
      float alpha = 1.0F;
      if (powerUp instanceof PathAction) {
         PathAction act = (PathAction)powerUp;
         // setMaxStep receives the current count. The count is shown only when positive, and a
         // count of 0 or less dims the icon to 0.75 alpha.
         this.stackCount = act.step.count;
         act.setMaxStep(this.stackCount);
         showStack = act.step.count >= 0 && this.stackCount > 0;
         if (this.stackCount <= 0) {
            alpha = 0.75F;
         }

         this.setColor(WidgetFactory.BLUE);
      } else {
         this.stackCount = 1;
         this.setColor(WidgetFactory.DARKER);
      }

      // The icon is 60% of the button and centred, e.g. size 60 gives a 36-wide icon at offset 12.
      float iconSize = size * 0.6F;
      this.icon = new Image(powerUp.getSprite());
      this.icon.setTouchable(Touchable.disabled);
      this.icon.setScaling(Scaling.fit);
      this.icon.setSize(iconSize, iconSize);
      float half = iconSize * 0.5F;
      this.icon.setOrigin(half, half);
      this.icon.setPosition((size - this.icon.getWidth()) * 0.5F, (size - this.icon.getHeight()) * 0.5F);
      this.icon.getColor().set(powerUp.getCursorType());
      this.icon.getColor().a = alpha;
      this.addActor(this.icon);
      if (showStack) {
         Actor stackLabel = new Label(this.stackCount + "", UiIcons.labelStyleSmall);
         stackLabel.setTouchable(Touchable.disabled);
         stackLabel.setPosition(10.0F, size - stackLabel.getHeight() - 6.0F);
         this.addActor(stackLabel);
      }

      float usage = powerUp.getWeight();
      // A bar is drawn only for a positive weight, placed 10 above the button's top edge.
      if (usage > 0.0F) {
         Table fuel = WidgetFactory.createValueBar(usage);
         fuel.setTouchable(Touchable.disabled);
         fuel.setPosition(0.0F, 10.0F + size);
         fuel.setWidth(size);
         fuel.pack();
         this.addActor(fuel);
      }

      this.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            PowerUpButton.this.setChecked(false);
            // While time is running, the click only plays a sound. The action runs only when
            // timeScale is 0 or less, and timeScale is first set back to 1.
            if (GameController.timeScale > 0.0F) {
               Sounds.playClick();
            } else {
               GameController.timeScale = 1.0F;
               if (powerUp instanceof PathAction) {
                  if (((PathAction)powerUp).step.count >= 0) {
                     // Spawns one preview per stacked item, each flying to the inventory button
                     // 0.1 s later than the last, so 3 items start at 0.1, 0.2 and 0.3.
                     float delay = 0.1F;

                     for(int i = 0; i < PowerUpButton.this.stackCount; ++i) {
                        GameController.ui.addDragPreview(PowerUpButton.this.icon.getDrawable(), PowerUpButton.this.icon, GameController.ui.inventoryButton, 30.0F, 30.0F, delay);
                        delay += 0.1F;
                     }
                  }

                  powerUp.execute();
               } else {
                  // Non-path actions run at the viewport position instead.
                  powerUp.executeAt(GameController.viewport.x, GameController.viewport.y);
               }

               if (GameController.ui != null) {
                  GameController.ui.chatPanel.playUseEffect(PowerUpButton.this);
               }

            }
         }
      });
   }

   /**
    * ItemBar checks this after the use effect to decide whether to hide itself.
    */
   public boolean canUse() {
      return this.powerUp.isCancellable();
   }
}
