/*
 * Shows day, time, level and temperature in a 2 by 2 grid over a translucent black backdrop. act
 * reads the spawn unit and world state and rewrites the labels at most once per second. It skips
 * all work while either of them is missing.
 */
package app.hud;

import app.game.GameController;
import app.game2.GameScene;
import logging.Logger;
import entity.Entity;
import game.sprite.UiIcons;
import game.world.WorldState;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class HudStatus extends Table {
   private float clockTimer;
   private final Label timeLabel;
   private final Label tempLabel;
   private final Label dayLabel;
   private final Label levelLabel;

   public HudStatus() {
      this.center();
      this.pad(5.0F);
      Image bg = new Image(UiIcons.whiteIcon);
      bg.setFillParent(true);
      bg.setColor(0.0F, 0.0F, 0.0F, 0.7F);
      this.addActor(bg);
      // These placeholder texts show until the first refresh.
      this.timeLabel = new Label("00:00", UiIcons.labelStyleSmall);
      this.timeLabel.setAlignment(Align.center);
      this.tempLabel = new Label("0 C", UiIcons.labelStyleSmall);
      this.tempLabel.setAlignment(Align.center);
      this.dayLabel = new Label("", UiIcons.labelStyleSmall);
      this.dayLabel.setAlignment(Align.center);
      this.levelLabel = new Label("", UiIcons.labelStyleSmall);
      this.levelLabel.setAlignment(Align.center);
      this.pad(5.0F);
      this.add(this.dayLabel).width(50.0F);
      this.add(this.timeLabel).width(50.0F);
      this.row();
      this.add(this.levelLabel).width(50.0F);
      this.add(this.tempLabel).width(50.0F);
   }

   @Override
   public void act(float delta) {
      super.act(delta);
      Entity spawn = GameController.spawnUnit;
      if (spawn != null) {
         GameScene glock = GameController.world;
         if (glock != null) {
            WorldState c = glock.inputState;
            // clockTimer starts at 0, so the first frame with a spawn unit and a world fills the
            // labels at once. The timer counts down only while both exist.
            this.clockTimer -= delta;
            // Labels refresh once per second
            if (this.clockTimer <= 0.0F) {
               this.clockTimer = 1.0F;
               this.timeLabel.setText(c.formatTime());
               // Temperature comes from the spawn unit's life state and is formatted by the units
               // helper; the other three labels come from the world state.
               this.tempLabel.setText(Logger.units.temperature(spawn.lifeState.temperature));
               this.dayLabel.setText(Logger.format("hud.Clock.Day", c.dayIndex()));
               this.levelLabel.setText(Logger.format("hud.Level", c.getDayCount()));
            }

         }
      }
   }
}
