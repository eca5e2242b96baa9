package editor;

import app.game.GameController;
import app.hud.GameHud;
import k1.InputEvent;
import m1.Button;
import m1.Image;
import n1.ClickListener;
import o1.Scaling;
import app.sound.Sounds;
import game.sprite.UiIcons;

public class EditorButton extends Button {

    public EditorButton() {
        super(UiIcons.circleUpButton, UiIcons.circleDownButton);

        I0(60, 60);

        B(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameController.ui.togglePanel(GameHud.HudPanel.EDITOR);
                Sounds.playClick();
            }
        });

        Image icon = new Image(UiIcons.createIcon);
        icon.setScaling(Scaling.c);
        q1(icon).E(30).c();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Checked every frame: the pause guard must allow opening, a session must exist, nothing
        // may be pending in the particle system or as a unit, and demo mode must be off.
        M0(
            GameController.pauseGuard.canOpen()
                && GameController.hasSession()
                && GameController.particleSystem.pending == null
                && GameController.pendingUnit == null
                && !GameController.isDemo
        );
    }
}
