package game.team;

import app.game.GameController;
import app.hud.GameHud;
import app.sound.Sounds;
import game.sprite.UiIcons;
import k1.InputEvent;
import m1.Button;
import m1.Image;
import n1.ClickListener;
import o1.u_2;

/**
 * Round menu button that toggles the team panel on each click.
 */
public class MainMenuTeamButton extends Button {

    public MainMenuTeamButton() {
        super(UiIcons.circleUpButton, UiIcons.circleDownButton);

        I0(60, 60);
        B(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameController.ui.togglePanel(GameHud.HudPanel.TEAM);
                Sounds.playClick();
            }
        });

        Image image = new Image(UiIcons.multiplayerIcon);
        image.X0(u_2.c);
        q1(image).E(30).c();
    }

    @Override
    public void x(float delta) {
        super.x(delta);
        // Re-evaluated every frame: the argument is true only while there is no particle target
        // and no pending unit.
        M0(GameController.particleSystem.target == null && GameController.pendingUnit == null);
    }
}
