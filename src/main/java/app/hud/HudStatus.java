package app.hud;

import app.game.GameController;
import app.game2.GameScene;
import app.text.Logger;
import entity.Entity;
import game.sprite.UiIcons;
import game.world.WorldState;

/**
 * Two-row status panel: day and time on top, level and temperature below.
 */
public class HudStatus extends m1.i_2 {
   private float clockTimer;
   private final m1.f_2 timeLabel;
   private final m1.f_2 tempLabel;
   private final m1.f_2 dayLabel;
   private final m1.f_2 levelLabel;

   public HudStatus() {
      this.v1();
      this.M1(5.0F);
      m1.d_2 bg = new m1.d_2(UiIcons.whiteIcon);
      bg.U0(true);
      bg.w0(0.0F, 0.0F, 0.0F, 0.7F);
      this.S0(bg);
      // Placeholder text shown until the first refresh.
      this.timeLabel = new m1.f_2("00:00", UiIcons.labelStyleSmall);
      this.timeLabel.Z0(1);
      this.tempLabel = new m1.f_2("0 C", UiIcons.labelStyleSmall);
      this.tempLabel.Z0(1);
      this.dayLabel = new m1.f_2("", UiIcons.labelStyleSmall);
      this.dayLabel.Z0(1);
      this.levelLabel = new m1.f_2("", UiIcons.labelStyleSmall);
      this.levelLabel.Z0(1);
      this.M1(5.0F);
      this.q1(this.dayLabel).P(50.0F);
      this.q1(this.timeLabel).P(50.0F);
      this.T1();
      this.q1(this.levelLabel).P(50.0F);
      this.q1(this.tempLabel).P(50.0F);
   }

   @Override
   public void x(float delta) {
      super.x(delta);
      Entity spawn = GameController.spawnUnit;
      // Without a spawn unit or a world, nothing updates and the clock timer does not count down.
      if (spawn != null) {
         GameScene glock = GameController.world;
         if (glock != null) {
            WorldState c = glock.inputState;
            this.clockTimer -= delta;
            // Labels refresh once per second
            if (this.clockTimer <= 0.0F) {
               this.clockTimer = 1.0F;
               this.timeLabel.e1(c.formatTime());
               this.tempLabel.e1(Logger.units.temperature(spawn.stats.temperature));
               this.dayLabel.e1(Logger.format("hud.Clock.Day", c.dayIndex()));
               // The level label shows getDayCount().
               this.levelLabel.e1(Logger.format("hud.Level", c.getDayCount()));
            }

         }
      }
   }
}
