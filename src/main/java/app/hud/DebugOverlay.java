package app.hud;

import app.game.GameController;
import game.sprite.UiIcons;
import k1.e_2;
import m1.f_2;
import x0.i_2;

/**
 * Debug label joining three values with " / ". It reads "0" until the first refresh.
 */
public class DebugOverlay extends e_2 {
    private final f_2 overlayLabel;

    private float refreshTimer;

    public DebugOverlay() {
        I0(50, 20);
        this.overlayLabel = new f_2("0", UiIcons.labelStyleSmall);
        this.overlayLabel.Z0(16);
        this.overlayLabel.U0(true);
        S0(this.overlayLabel);
    }

    @Override
    public void x(float deltaTime) {
        this.overlayLabel.M0(false == GameController.isDemo);

        this.refreshTimer += deltaTime;

        // Resets to 0 rather than subtracting 1, so refreshes land slightly more than one second
        // apart.
        if (this.refreshTimer > 1) {
            this.refreshTimer = 0;
            this.overlayLabel.e1(i_2.b.i() + " / " + GameController.world.entities.count() + " / " + GameController.lastTick);
        }
    }
}
