/*
 * Round switch button that advances the tracker's selection on click, spinning its icon, vibrating
 * and brightening whenever the selection actually moves. Each frame act() fades the opacity back
 * from 1.0 toward 0.4 and shows the button only while the selection has more than one entry. It
 * starts hidden and stays so until a spawn unit exists.
 */
package ui.equip;

import app.game.GameController;
import app.sound.Sounds;
import game.sprite.UiIcons;

import com.badlogic.gdx.utils.Scaling;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class BackgroundButton extends Button {

    private float scale = 0.4f;
    private final Image icon;

    public BackgroundButton() {
        super(UiIcons.circleUpButton, UiIcons.circleDownButton);

        setSize(50, 50);

        // switch button
        icon = new Image(UiIcons.switchIcon);
        // Origin 15,15 is the centre of the 30-sized icon, so the rotation spins it in place.
        icon.setOrigin(15, 15);
        icon.setScaling(Scaling.contain);
        add(icon).size(30);

        // click listener
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Spin, brightening and vibration happen only when selectNext() returns true.
                if (GameController.achievementsTracker.selection.selectNext()) {
                    icon.addAction(Actions.rotateBy(360.0F, 0.3F, Interpolation.fade));
                    // Opacity jumps to full here and act() then fades it back down.
                    scale = 1.0f;
                    Sounds.vibrateEffect(Input.VibrationType.HEAVY);
                }
            }
        });

        setVisible(false);
    }

    /**
     * @see m1.a_2#x(float)
     */

    @Override
    public void act(float delta) {
        super.act(delta);

        // With no spawn unit, opacity and visibility are left unchanged, so the button keeps the
        // hidden state it was built with.
        if (GameController.spawnUnit == null)
            return;

        if (scale > 0.4f) {
            // Fades at 0.5 per second: from 1.0 it takes (1.0 - 0.4) / 0.5 = 1.2 seconds to reach
            // 0.4.
            scale -= delta * 0.5f;
            // Clamps so a large delta cannot push opacity below the 0.4 resting level.
            if (scale < 0.4f)
                scale = 0.4f;
        }

        getColor().a = scale;

        setVisible(GameController.achievementsTracker.selection.hasMultiple);
    }
}
