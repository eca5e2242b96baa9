/*
 * A hidden full-size screen shown when a wave ends, made of a half-transparent black dimmer, an ad
 * button, a skip button and an overlay table. The ad button logs an analytics event and hands a
 * callback to GameController.audio.play. When that callback runs, showContinue slides the overlay
 * away and hides the screen.
 */
package app.hud;

import app.game.GameController;
import logging.Logger;
import game.sprite.UiIcons;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class WaveCompleteScreen extends Group {
   private final Table overlay;
   private final Button adButton;
   private final Button skipButton;
   private final Image adIcon;
   private final Label adLabel;

   public WaveCompleteScreen(float width, float height) {
      this.setSize(width, height);
      this.setVisible(false);
      Image dimmer = new Image(UiIcons.whiteIcon);
      dimmer.setColor(0.0F, 0.0F, 0.0F, 0.5F);
      dimmer.setFillParent(true);
      this.addActor(dimmer);
      this.adButton = new Button(UiIcons.skinButtonUp, UiIcons.skinButtonDown);
      this.adButton.setColor(0.3F, 0.3F, 0.3F, 1.0F);
      this.adIcon = new Image(UiIcons.videoTicketIcon);
      this.adLabel = new Label(Logger.get("store.ContinueWithAd"), UiIcons.labelStyleLight);
      this.adButton.add(this.adIcon).size(30.0F).spaceRight(10.0F);
      this.adButton.add(this.adLabel).left();
      this.adButton.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            GameController.analytics.broadcast("wave_complete_ad");
            GameController.audio.play(new Runnable() {
               @Override
               public void run() {
                  // postRunnable defers showContinue to the render thread, where scene2d actors
                  // are updated, whatever thread delivers the callback.
                  Gdx.app.postRunnable(new Runnable() {
                     @Override
                     public void run() {
                        WaveCompleteScreen.this.showContinue();
                     }
                  });
               }
            });
         }
      });
      this.skipButton = new Button(UiIcons.skinButtonUp, UiIcons.skinButtonDown);
      this.skipButton.setColor(0.3F, 0.3F, 0.3F, 1.0F);
      this.skipButton.add(new Image(UiIcons.premiumIcon)).size(30.0F).spaceRight(10.0F);
      this.skipButton.add(new Label(Logger.get("store.SkipAds"), UiIcons.labelStyleLight)).left();
      this.skipButton.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            // Skipping shows the wave_complete message instead of playing an ad.
            GameController.ui.showMessage("wave_complete");
         }
      });
      this.overlay = new Table();
      this.overlay.setFillParent(true);
      this.addActor(this.overlay);
   }

   // Slides the overlay out of the stage and hides this screen
   public void showContinue() {
      // Needs the screen to be on a stage, since the slide distance is the stage height. The
      // overlay moves down by that distance over 0.5 s, and the screen hides only after the move
      // ends.
      this.overlay.addAction(Actions.sequence(Actions.moveTo(0.0F, -this.getStage().getHeight(), 0.5F), Actions.run(new Runnable() {
         @Override
         public void run() {
            WaveCompleteScreen.this.setVisible(false);
         }
      })));
   }
}
