/*
 * A fixed 340 by 300 dialog offering two ways back after death: recover by spending tokens, or
 * respawn. Each button unchecks itself and sends an ActEvent over the session connection with code
 * 21; the two events differ only in the action value. The token cost comes from getRecoverTokens,
 * computed once for the label and again on each click.
 */
package app.hud;

import app.event.ActEvent;
import app.game.GameController;
import logging.Logger;
import game.sprite.UiIcons;
import store.ui.StoreWindow;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class RespawnScreen extends Table {
   private final Button recoverButton;
   private final Button respawnButton;
   private final Label recoverLabel;
   private int recoverLevel = 5;

   public RespawnScreen() {
      this.setSize(340.0F, 300.0F);
      this.recoverButton = new Button(UiIcons.buttonStyleMain);
      this.recoverButton.setColor(0.3F, 0.3F, 0.3F, 1.0F);
      Image tokenIcon = new Image(UiIcons.tokenIcon);
      // The label text is set only here, so a later change to recoverLevel changes the charge but
      // not the price shown.
      this.recoverLabel = new Label(Logger.format("respawn.RecoverWithTokens", this.getRecoverTokens()), UiIcons.labelStyleLight);
      this.recoverButton.add(tokenIcon).size(20.0F).spaceRight(10.0F);
      this.recoverButton.add(this.recoverLabel).left();
      this.recoverButton.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            GameController.analytics.broadcast("respawn_recover");
            int tokens = RespawnScreen.this.getRecoverTokens();
            RespawnScreen.this.recoverButton.setChecked(false);
            // When the cost is affordable, it is passed negated to consumeCoins with a tag built
            // from the current time, and the recover event is sent only if that call returns true.
            // Otherwise the store opens with the same source tag as the analytics event.
            if (GameController.coinLedger.canAfford(tokens)) {
               if (GameController.consumeCoins(-tokens, "respawn:" + System.currentTimeMillis())) {
                  GameController.sessionConnection.send(21, new ActEvent(GameController.selectedIndex, (short)-6, -1));
               }
            } else {
               StoreWindow.show(RespawnScreen.this.getStage(), "respawn_recover");
            }
         }
      });
      this.respawnButton = new Button(UiIcons.buttonStyleMain);
      this.respawnButton.setColor(0.3F, 0.3F, 0.3F, 1.0F);
      this.respawnButton.add(new Label(Logger.get("respawn.RespawnNow"), UiIcons.labelStyleLight)).left();
      this.respawnButton.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            RespawnScreen.this.respawnButton.setChecked(false);
            GameController.sessionConnection.send(21, new ActEvent(GameController.selectedIndex, (short)-5, -1));
         }
      });
      this.pad(20.0F);
      // Added as a plain actor so the dialog backdrop fills the table behind its cells.
      Image bg = new Image(UiIcons.skinDialog);
      bg.setFillParent(true);
      bg.setColor(0.4F, 0.4F, 0.4F, 1.0F);
      this.addActor(bg);
      Table title = new Table();
      title.add(new Image(UiIcons.waveCounterIcon)).size(50.0F).left().spaceRight(10.0F);
      title.add(new Label(Logger.get("respawn.Title"), UiIcons.labelStyleLight)).left().row();
      this.add(title).left().top();
      this.row();
      Label descLabel = new Label(Logger.get("respawn.Description"), UiIcons.labelStyleSmall);
      descLabel.setWrap(true);
      this.add(descLabel).left().fillX().spaceBottom(15.0F);
      this.row();
      this.add(this.recoverButton).spaceTop(20.0F).height(50.0F).width(300.0F);
      this.row();
      this.add(this.respawnButton).spaceTop(10.0F).height(50.0F).width(300.0F);
   }

   // Token cost of recovering instead of respawning
   private int getRecoverTokens() {
      // With recoverLevel 5 this is round(100 * 0.5) = 50; each level adds 10 tokens.
      return Math.round((float)(this.recoverLevel * 20) * 0.5F);
   }
}
