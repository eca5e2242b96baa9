package app.hud;

import app.game.GameController;
import app.text.Logger;
import game.sprite.UiIcons;

/**
 * Dimmed screen shown after a wave. The player can continue by watching an ad, or pick the
 * skip-ads option.
 */
public class WaveCompleteScreen extends k1.e_2 {
   private final m1.i_2 overlay;
   private final m1.a_2 adButton;
   private final m1.a_2 skipButton;
   private final m1.d_2 adIcon;
   private final m1.f_2 adLabel;

   public WaveCompleteScreen(float width, float height) {
      this.I0(width, height);
      this.M0(false);
      m1.d_2 dimmer = new m1.d_2(UiIcons.whiteIcon);
      dimmer.w0(0.0F, 0.0F, 0.0F, 0.5F);
      dimmer.U0(true);
      this.S0(dimmer);
      this.adButton = new m1.a_2(UiIcons.skinButtonUp, UiIcons.skinButtonDown);
      this.adButton.w0(0.3F, 0.3F, 0.3F, 1.0F);
      this.adIcon = new m1.d_2(UiIcons.videoTicketIcon);
      this.adLabel = new m1.f_2(Logger.get("store.ContinueWithAd"), UiIcons.labelStyleLight);
      this.adButton.q1(this.adIcon).E(30.0F).M(10.0F);
      this.adButton.q1(this.adLabel).p();
      this.adButton.B(new n1.d_2() {
         @Override
         public void l(k1.f_2 event, float x, float y) {
            GameController.analytics.logEvent("wave_complete_ad");
            // showContinue runs only from the innermost callback, after audio.play and the
            // following x0.i_2.a.j callback have both completed.
            GameController.audio.play(new Runnable() {
               @Override
               public void run() {
                  x0.i_2.a.j(new Runnable() {
                     @Override
                     public void run() {
                        WaveCompleteScreen.this.showContinue();
                     }
                  });
               }
            });
         }
      });
      this.skipButton = new m1.a_2(UiIcons.skinButtonUp, UiIcons.skinButtonDown);
      this.skipButton.w0(0.3F, 0.3F, 0.3F, 1.0F);
      this.skipButton.q1(new m1.d_2(UiIcons.premiumIcon)).E(30.0F).M(10.0F);
      this.skipButton.q1(new m1.f_2(Logger.get("store.SkipAds"), UiIcons.labelStyleLight)).p();
      this.skipButton.B(new n1.d_2() {
         @Override
         public void l(k1.f_2 event, float x, float y) {
            // This only shows a message. It does not hide or slide away this screen.
            GameController.ui.showMessage("wave_complete");
         }
      });
      this.overlay = new m1.i_2();
      this.overlay.p1(true);
      this.S0(this.overlay);
   }

   // Slides the overlay out of the stage and hides this screen
   public void showContinue() {
      // The overlay moves by the full negated height from Y().i0() over 0.5. Hiding happens only
      // in the completion callback, so the slide stays visible.
      this.overlay.y(l1.a_2.u(l1.a_2.l(0.0F, -this.Y().i0(), 0.5F), l1.a_2.r(new Runnable() {
         @Override
         public void run() {
            WaveCompleteScreen.this.M0(false);
         }
      })));
   }
}
