package app.hud;

import app.event.ActEvent;
import app.game.GameController;
import app.text.Logger;
import game.sprite.UiIcons;
import store.ui.StoreWindow;

/**
 * Dialog that offers two ways back after defeat: recover by paying tokens, or respawn for free.
 */
public class RespawnScreen extends m1.i_2 {
   private final m1.a_2 recoverButton;
   private final m1.a_2 respawnButton;
   private final m1.f_2 recoverLabel;
   private int recoverLevel = 5;

   public RespawnScreen() {
      this.I0(340.0F, 300.0F);
      this.recoverButton = new m1.a_2(UiIcons.buttonStyleMain);
      this.recoverButton.w0(0.3F, 0.3F, 0.3F, 1.0F);
      m1.d_2 tokenIcon = new m1.d_2(UiIcons.tokenIcon);
      // The label text is built once here from the cost at that moment, so a later change to
      // recoverLevel would not update it.
      this.recoverLabel = new m1.f_2(Logger.format("respawn.RecoverWithTokens", this.getRecoverTokens()), UiIcons.labelStyleLight);
      this.recoverButton.q1(tokenIcon).E(20.0F).M(10.0F);
      this.recoverButton.q1(this.recoverLabel).p();
      this.recoverButton.B(new n1.d_2() {
         @Override
         public void l(k1.f_2 event, float x, float y) {
            GameController.analytics.logEvent("respawn_recover");
            int tokens = RespawnScreen.this.getRecoverTokens();
            RespawnScreen.this.recoverButton.d2(false);
            // Affordability is checked before spending. When the wallet is short, the store opens
            // instead and nothing is sent.
            if (GameController.wallet.canAfford(tokens)) {
               // The recover event (-6) is sent only if consumeCoins succeeds. The reason string
               // is made unique with a timestamp.
               if (GameController.consumeCoins(-tokens, "respawn:" + System.currentTimeMillis())) {
                  GameController.sessionConnection.send(21, new ActEvent(GameController.selectedIndex, (short)-6, -1));
               }
            } else {
               StoreWindow.show(RespawnScreen.this.Y(), "respawn_recover");
            }
         }
      });
      this.respawnButton = new m1.a_2(UiIcons.buttonStyleMain);
      this.respawnButton.w0(0.3F, 0.3F, 0.3F, 1.0F);
      this.respawnButton.q1(new m1.f_2(Logger.get("respawn.RespawnNow"), UiIcons.labelStyleLight)).p();
      this.respawnButton.B(new n1.d_2() {
         @Override
         public void l(k1.f_2 event, float x, float y) {
            RespawnScreen.this.respawnButton.d2(false);
            // Respawn sends event -5 with no cost check.
            GameController.sessionConnection.send(21, new ActEvent(GameController.selectedIndex, (short)-5, -1));
         }
      });
      this.M1(20.0F);
      m1.d_2 bg = new m1.d_2(UiIcons.skinDialog);
      bg.U0(true);
      bg.w0(0.4F, 0.4F, 0.4F, 1.0F);
      this.S0(bg);
      m1.i_2 title = new m1.i_2();
      title.q1(new m1.d_2(UiIcons.waveCounterIcon)).E(50.0F).p().M(10.0F);
      title.q1(new m1.f_2(Logger.get("respawn.Title"), UiIcons.labelStyleLight)).p().B();
      this.q1(title).p().O();
      this.T1();
      m1.f_2 descLabel = new m1.f_2(Logger.get("respawn.Description"), UiIcons.labelStyleSmall);
      descLabel.g1(true);
      this.q1(descLabel).p().k().K(15.0F);
      this.T1();
      this.q1(this.recoverButton).N(20.0F).n(50.0F).P(300.0F);
      this.T1();
      this.q1(this.respawnButton).N(10.0F).n(50.0F).P(300.0F);
   }

   // Token cost of recovering instead of respawning
   private int getRecoverTokens() {
      // With recoverLevel 5: 5 * 20 = 100, then * 0.5 = 50 tokens.
      return Math.round((float)(this.recoverLevel * 20) * 0.5F);
   }
}
