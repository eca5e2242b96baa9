/*
 * Shows a 50x20 label that, about once a second, reads frames per second, the world's unit count
 * and GameController.lastTick, separated by slashes. The label is hidden while
 * GameController.isDemo is true.
 */
package app.hud;

import app.game.GameController;
import game.sprite.UiIcons;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.Gdx;

public class DebugOverlay extends Group {
    private final Label overlayLabel;

    private float refreshTimer;

    public DebugOverlay() {
        setSize(50, 20);
        this.overlayLabel = new Label("0", UiIcons.labelStyleSmall);
        this.overlayLabel.setAlignment(Align.right);
        this.overlayLabel.setFillParent(true);
        addActor(this.overlayLabel);
    }

    @Override
    public void act(float deltaTime) {
        this.overlayLabel.setVisible(false == GameController.isDemo);

        this.refreshTimer += deltaTime;

        // The text is rebuilt at most about once a second. The timer adds up the frame deltas, and
        // once it passes one second it resets to zero and the string is rebuilt.
        if (this.refreshTimer > 1) {
            this.refreshTimer = 0;
            this.overlayLabel.setText(Gdx.graphics.getFramesPerSecond() + " / " + GameController.world.units.size() + " / " + GameController.lastTick);
        }
    }
}
