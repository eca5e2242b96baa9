/*
 * A 60 by 60 round button that toggles the HUD team panel and plays a click, with the multiplayer
 * icon fitted into 30 pixels.
 */
package game.team;

import app.game.GameController;
import app.hud.GameHud;
import app.sound.Sounds;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;

public class MainMenuTeamButton extends Button {

    public MainMenuTeamButton() {
        super(UiIcons.circleUpButton, UiIcons.circleDownButton);

        setSize(60, 60);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameController.ui.togglePanel(GameHud.HudPanel.TEAM);
                Sounds.playClick();
            }
        });

        Image image = new Image(UiIcons.multiplayerIcon);
        image.setScaling(Scaling.contain);
        add(image).size(30).center();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // This is re-evaluated every frame. The button hides while a selection target or a pending
        // unit exists, and reappears once both are null again.
        setVisible(GameController.selection.target == null && GameController.pendingUnit == null);
    }
}
