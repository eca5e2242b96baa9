/*
 * Draws a round HUD button that toggles the EDITOR panel and plays a click sound. act recomputes
 * its visibility every frame. It shows only while the pause guard allows opening, a session
 * exists, nothing is targeted, no unit is pending and the game is not a demo. Any failing check
 * hides it at once.
 */
package editor;

import app.game.GameController;
import app.hud.GameHud;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import app.sound.Sounds;
import game.sprite.UiIcons;

public class EditorButton extends Button {

    public EditorButton() {
        super(UiIcons.circleUpButton, UiIcons.circleDownButton);

        setSize(60, 60);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameController.ui.togglePanel(GameHud.HudPanel.EDITOR);
                Sounds.playClick();
            }
        });

        Image icon = new Image(UiIcons.createIcon);
        icon.setScaling(Scaling.contain);
        add(icon).size(30).center();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The checks are evaluated in order and short-circuit, so later ones are skipped once one
        // fails.
        setVisible(
            GameController.pauseGuard.canOpen()
                && GameController.hasSession()
                && GameController.selection.target == null
                && GameController.pendingUnit == null
                && !GameController.isDemo
        );
    }
}
