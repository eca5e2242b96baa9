/*
 * Overlay group that fills the menu, draws the logo with a small build label and a column of icon
 * buttons, and holds the settings menu and credits screen above them. Touchable.childrenOnly lets
 * taps on its empty area reach actors beneath it. The settings menu is public so MainMenuScreen
 * can show it and read whether it is open.
 */
package app.join;

import game.sprite.UiIcons;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import app.game.GameController;
import app.sound.Sounds;
import app.ui.hud.PlainButton;
import collectibles.CollectiblesMenu;

public class MenuFooter extends Group {
   private final CreditsScreen creditsPanel;
   public final SettingsMenu stats;

   public MenuFooter(float width, float height) {
      this.setSize(width, height);
      this.setTouchable(Touchable.childrenOnly);
      Image logo = new Image(UiIcons.logoIcon);
      logo.setFillParent(true);
      logo.setScaling(Scaling.fit);
      // Small, 75% opaque label pinned to the bottom-right of the logo area and shifted 10 pixels
      // below it.
      Label version = new Label(GameController.logLevel + " (v16)", UiIcons.labelStyleSmall);
      version.setColor(1.0F, 1.0F, 1.0F, 0.75F);
      version.setFontScale(0.4F);
      version.setFillParent(true);
      version.setAlignment(Align.bottomRight);
      version.setY(-10.0F);
      Group header = new Group();
      header.addActor(logo);
      header.addActor(version);
      Table socialButtons = this.createSocialButtons();
      // The left padding is the zeroSize height plus 35; a height of 20 gives 55 pixels.
      float inset = GameController.zeroSize.getHeight() + 35;
      Table layout = new Table();
      layout.setFillParent(true);
      layout.pad(10.0F);
      layout.padLeft(inset);
      layout.top().left();
      layout.add(header).size(300.0F, 60.0F).left().spaceBottom(20.0F).row();
      layout.add(socialButtons).left().fillY().expandY();
      this.addActor(layout);
      // Created after setSize so the settings menu covers the whole footer, and added after the
      // layout so it draws over it.
      this.stats = new SettingsMenu(this.getWidth(), this.getHeight());
      this.addActor(this.stats);
      // Added last, so the credits screen draws over both the buttons and the settings menu.
      this.creditsPanel = new CreditsScreen();
      this.creditsPanel.setBounds(0.0F, 0.0F, this.getWidth(), this.getHeight());
      this.addActor(this.creditsPanel);
   }

   /**
    * Builds a vertical column of five 45-pixel buttons. Apart from settings, each plays a click
    * sound, and the two external-link buttons and credits each report an analytics event.
    */
   private Table createSocialButtons() {
      Actor settingsButton = new PlainButton(UiIcons.gearIcon);
      settingsButton.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            MenuFooter.this.stats.show();
         }
      });
      Actor collectiblesButton = new PlainButton(UiIcons.achievementsIcon);
      collectiblesButton.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            // The collectibles menu opens on the screen manager's current stage, not on this
            // group's stage.
            CollectiblesMenu.show(GameController.screenManager.getStage());
            Sounds.playClick();
         }
      });
      Actor discordButton = new PlainButton(UiIcons.discordIcon);
      discordButton.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            GameController.errorHandler.openDiscord();
            GameController.analytics.broadcast("open_discord");
            Sounds.playClick();
         }
      });
      Actor youtubeButton = new PlainButton(UiIcons.youTubeIcon);
      youtubeButton.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            GameController.errorHandler.openYoutube();
            GameController.analytics.broadcast("open_youtube");
            Sounds.playClick();
         }
      });
      Actor creditsButton = new PlainButton(UiIcons.creditsIcon);
      creditsButton.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            GameController.analytics.broadcast("open_credits");
            MenuFooter.this.creditsPanel.show();
            Sounds.playClick();
         }
      });
      Table table = new Table();
      table.defaults().size(45.0F).spaceBottom(10.0F).spaceTop(20.0F);
      table.add(settingsButton).row();
      table.add(collectiblesButton).row();
      table.add(discordButton).row();
      table.add(youtubeButton).row();
      table.add(creditsButton).row();
      return table;
   }
}
