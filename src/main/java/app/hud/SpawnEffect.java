/*
 * Plays a 50x50 image effect that starts transparent and waits the "angle" argument in seconds. It
 * then fades in while gliding smoothly over 0.4 s until centred on the target point, fades out,
 * and removes itself from the stage.
 */
package app.hud;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class SpawnEffect extends Image {
    public SpawnEffect(Drawable textureRegion, float x, float y, float targetX, float targetY, float angle) {
        super(textureRegion);
        setBounds(x, y, 50, 50);
        setOrigin(25, 25);

        this.addAction(Actions.sequence(
            Actions.alpha(0),
            Actions.delay(angle),
            Actions.parallel(Actions.fadeIn(0.1f), Actions.moveTo(targetX - 25, targetY - 25, 0.4F, Interpolation.smooth)),
            Actions.fadeOut(0.2f),
            Actions.removeActor()
        ));
    }
}
