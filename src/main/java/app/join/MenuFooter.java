package app.join;

import game.sprite.UiIcons;
import k1.Actor;
import k1.Group;
import k1.InputEvent;
import k1.Touchable;
import m1.Image;
import m1.Label;
import m1.Table;
import n1.ClickListener;
import o1.Scaling;
import app.game.GameController;
import app.sound.Sounds;
import app.ui.hud.PlainButton;
import collectibles.CollectiblesMenu;

public class MenuFooter extends Group {
   private final CreditsScreen creditsPanel;
   public final SettingsMenu stats;

   public MenuFooter(float width, float height) {
      this.setSize(width, height);
      // The footer spans the whole screen, so only its children take touches; taps elsewhere reach
      // the menu scene behind it.
      this.setTouchable(Touchable.childrenOnly);
      Image logo = new Image(UiIcons.logoIcon);
      logo.U0(true);
      logo.setScaling(Scaling.b);
      Label version = new Label(GameController.logLevel + " (v16)", UiIcons.labelStyleSmall);
      version.setColor(1.0F, 1.0F, 1.0F, 0.75F);
      version.setFontScale(0.4F);
      version.U0(true);
      version.setAlignment(20);
      version.P0(-10.0F);
      Group header = new Group();
      header.addActor(logo);
      header.addActor(version);
      Table socialButtons = this.createSocialButtons();
      // The bottom inset is the height of zeroSize plus 35.
      float inset = GameController.zeroSize.getHeight() + 35;
      Table layout = new Table();
      layout.setFillParent(true);
      layout.M1(10.0F);
      layout.P1(inset);
      layout.W1().K1();
      layout.add(header).F(300.0F, 60.0F).p().K(20.0F).row();
      layout.add(socialButtons).p().l().i();
      this.addActor(layout);
      // The settings and credits panels are added after the layout so they draw above the logo and
      // buttons, sized to cover the footer.
      this.stats = new SettingsMenu(this.getWidth(), this.getHeight());
      this.addActor(this.stats);
      this.creditsPanel = new CreditsScreen();
      this.creditsPanel.setBounds(0.0F, 0.0F, this.getWidth(), this.getHeight());
      this.addActor(this.creditsPanel);
   }

   private Table createSocialButtons() {
      Actor settingsButton = new PlainButton(UiIcons.gearIcon);
      settingsButton.B(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            MenuFooter.this.stats.show();
         }
      });
      Actor collectiblesButton = new PlainButton(UiIcons.achievementsIcon);
      collectiblesButton.B(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            // Collectibles open on the screen manager's stage rather than on this group's stage.
            CollectiblesMenu.show(GameController.screenManager.getStage());
            Sounds.playClick();
         }
      });
      Actor discordButton = new PlainButton(UiIcons.discordIcon);
      discordButton.B(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            GameController.errorHandler.openDiscord();
            GameController.analytics.logEvent("open_discord");
            Sounds.playClick();
         }
      });
      Actor youtubeButton = new PlainButton(UiIcons.youTubeIcon);
      youtubeButton.B(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            GameController.errorHandler.openYoutube();
            GameController.analytics.logEvent("open_youtube");
            Sounds.playClick();
         }
      });
      Actor creditsButton = new PlainButton(UiIcons.creditsIcon);
      creditsButton.B(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            // The event is logged before the credits panel opens.
            GameController.analytics.logEvent("open_credits");
            MenuFooter.this.creditsPanel.show();
            Sounds.playClick();
         }
      });
      Table table = new Table();
      // Every social button is 45 units, with the same spacing.
      table.defaults().E(45.0F).K(10.0F).N(20.0F);
      table.add(settingsButton).row();
      table.add(collectiblesButton).row();
      table.add(discordButton).row();
      table.add(youtubeButton).row();
      table.add(creditsButton).row();
      return table;
   }
}
