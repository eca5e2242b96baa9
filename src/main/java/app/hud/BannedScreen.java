package app.hud;

import app.game.GameController;
import app.text.Logger;
import game.sprite.UiIcons;

/**
 * Red overlay at 0.9 opacity carrying the ban notice. Its only button stops the session with
 * reason "ban".
 */
public class BannedScreen extends m1.i_2 {
   public BannedScreen() {
      this.K0(k1.i_2.enabled);
      this.M0(false);
      m1.d_2 overlay = new m1.d_2(UiIcons.whiteIcon);
      overlay.U0(true);
      overlay.w0(0.6F, 0.0F, 0.0F, 0.9F);
      this.S0(overlay);
      m1.i_2 tableInner = new m1.i_2();
      this.q1(tableInner);
      m1.f_2 noticeLabel = new m1.f_2(Logger.get("error.Banned"), UiIcons.labelStyleLight);
      noticeLabel.Z0(1);
      tableInner.q1(noticeLabel).s(8.0F);
      tableInner.T1();
      k1.b_2 goHome = new m1.j_2(Logger.get("options.Quit"), UiIcons.buttonStyleMain);
      goHome.w0(0.2F, 0.2F, 0.2F, 1.0F);
      goHome.B(new n1.d_2() {
         @Override
         public void l(k1.f_2 event, float x, float y) {
            GameController.stopSession("ban");
         }
      });
      tableInner.q1(goHome).n(70.0F).N(30.0F);
   }
}
