package app.hud;

import app.game.GameController;
import app.sound.Sounds;
import app.ui.hud.WidgetFactory;
import game.action.Action;
import game.action.PathAction;
import game.sprite.UiIcons;

/**
 * Square button for one action. PathAction buttons are tinted blue and may show a stack count.
 * Other actions count as a single use.
 */
public class PowerUpButton extends m1.a_2 {
   public final Action powerUp;
   public final int stackCount;
   private final m1.d_2 icon;

   public PowerUpButton(final Action powerUp, float size) {
      super(UiIcons.buttonStyleMain);
      this.powerUp = powerUp;
      this.I0(size, size);
      boolean showStack = false;
      float alpha = 1.0F;
      if (powerUp instanceof PathAction) {
         PathAction act = (PathAction)powerUp;
         // The step count becomes this button's stack count and also caps the action's max step.
         this.stackCount = act.step.count;
         act.setMaxStep(this.stackCount);
         // The count label appears only for limited steps with a positive count.
         showStack = !act.step.unlimited && this.stackCount > 0;
         // An empty stack is still shown, but its icon is drawn at alpha 0.75.
         if (this.stackCount <= 0) {
            alpha = 0.75F;
         }

         this.x0(WidgetFactory.BLUE);
      } else {
         this.stackCount = 1;
         this.x0(WidgetFactory.DARKER);
      }

      float iconSize = size * 0.6F;
      this.icon = new m1.d_2(powerUp.getSprite());
      this.icon.K0(k1.i_2.disabled);
      this.icon.X0(o1.u_2.b);
      this.icon.I0(iconSize, iconSize);
      float half = iconSize * 0.5F;
      this.icon.B0(half, half);
      // Centres the icon. With size 60 the icon is 36, so the offset is (60 - 36) / 2 = 12 on each
      // axis.
      this.icon.D0((size - this.icon.b0()) * 0.5F, (size - this.icon.Q()) * 0.5F);
      this.icon.O().i(powerUp.getCursorType());
      this.icon.O().d = alpha;
      this.S0(this.icon);
      if (showStack) {
         k1.b_2 stackLabel = new m1.f_2(this.stackCount + "", UiIcons.labelStyleSmall);
         stackLabel.K0(k1.i_2.disabled);
         stackLabel.D0(10.0F, size - stackLabel.Q() - 6.0F);
         this.S0(stackLabel);
      }

      float usage = powerUp.getWeight();
      // A value bar is added only for positive weight. It sits below the button at y = size + 10.
      if (usage > 0.0F) {
         m1.i_2 fuel = WidgetFactory.createValueBar(usage);
         fuel.K0(k1.i_2.disabled);
         fuel.D0(0.0F, 10.0F + size);
         fuel.N0(size);
         fuel.o1();
         this.S0(fuel);
      }

      this.B(new n1.d_2() {
         @Override
         public void l(k1.f_2 event, float x, float y) {
            PowerUpButton.this.d2(false);
            // While time is running, a press only plays a click. The action runs only when
            // timeScale is 0 or below, and running it sets timeScale back to 1.
            if (GameController.timeScale > 0.0F) {
               Sounds.playClick();
            } else {
               GameController.timeScale = 1.0F;
               if (powerUp instanceof PathAction) {
                  if (!((PathAction)powerUp).step.unlimited) {
                     float delay = 0.1F;

                     // One drag preview is sent per stack unit, each 0.1 later than the one
                     // before.
                     for(int i = 0; i < PowerUpButton.this.stackCount; ++i) {
                        GameController.ui.addDragPreview(PowerUpButton.this.icon.V0(), PowerUpButton.this.icon, GameController.ui.inventoryButton, 30.0F, 30.0F, delay);
                        delay += 0.1F;
                     }
                  }

                  powerUp.execute();
               } else {
                  // Non-path actions run at the viewport's current point rather than through
                  // execute().
                  powerUp.executeAt(GameController.viewport.o, GameController.viewport.p);
               }

               if (GameController.ui != null) {
                  GameController.ui.chatPanel.playUseEffect(PowerUpButton.this);
               }

            }
         }
      });
   }

   public boolean canUse() {
      return this.powerUp.isCancellable();
   }
}
