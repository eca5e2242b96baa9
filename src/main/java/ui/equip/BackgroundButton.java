package ui.equip;

import app.game.GameController;
import app.sound.Sounds;
import game.sprite.UiIcons;

import o1.u_2;

import x0.k_2;

public class BackgroundButton extends m1.a_2 {

    /**
     * Rests at 0.4, jumps to 1.0 after a successful switch, then decays back.
     */
    private float scale = 0.4f;
    private final m1.d_2 icon;

    public BackgroundButton() {
        super(UiIcons.circleUpButton, UiIcons.circleDownButton);

        I0(50, 50);

        // switch button
        icon = new m1.d_2(UiIcons.switchIcon);
        icon.B0(15, 15);
        icon.X0(u_2.c);
        q1(icon).E(30);

        // click listener
        B(new n1.d_2() {
            @Override
            public void l(k1.f_2 event, float x, float y) {
                super.l(event, x, y);

                // Spin, pulse and vibration happen only when trySwitch reports that the switch
                // took place.
                if (GameController.achievementsTracker.switcher.trySwitch()) {
                    icon.y(l1.a_2.q(360.0F, 0.3F, g1.c_2.e));
                    scale = 1.0f;
                    Sounds.vibrateEffect(k_2.c_2.HEAVY);
                }
            }
        });

        // Starts with M0(false). x() updates it from switcher.available on every frame.
        M0(false);
    }

    /**
     * @see m1.a_2#x(float)
     */

    @Override
    public void x(float delta) {
        super.x(delta);

        // Without a spawn unit, both the scale and the M0 state stay as they are.
        if (GameController.spawnUnit == null)
            return;

        // Decays by 0.5 per unit of delta and is clamped at 0.4. Going from 1.0 to 0.4 takes 1.2
        // units.
        if (scale > 0.4f) {
            scale -= delta * 0.5f;
            if (scale < 0.4f)
                scale = 0.4f;
        }

        O().d = scale;

        M0(GameController.achievementsTracker.switcher.available);
    }
}
