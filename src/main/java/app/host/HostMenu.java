/*
 * Shows a round button with a network icon that toggles the host panel and plays a click; each
 * frame its act decides afresh whether it is shown.
 */
package app.host;

import app.game.GameController;
import app.hud.GameHud;
import app.sound.Sounds;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;

public class HostMenu extends Button {
	public HostMenu() {
		super(UiIcons.circleUpButton, UiIcons.circleDownButton);
		
		setSize(60, 60);
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GameController.ui.togglePanel(GameHud.HudPanel.HOST);
				Sounds.playClick();
			}
		});
		
		Image addButton = new Image(UiIcons.networkIcon);
		addButton.setScaling(Scaling.contain);
		// At size 30 the icon fills half of the 60-pixel button and sits centered.
		add(addButton).size(30).center();
	}
	
	@Override
	public void act(float delta) {
		// Visibility is recomputed after the parent act each frame, so it follows the controller
		// state within one frame.
		super.act(delta);
		// Passed true only with a live session, game mode not 7, no current selection entry
		// and no pending unit; checked again every frame.
		setVisible(GameController.hasSession() && !GameController.isGameMode((byte) 7)
				&& GameController.selection.target == null && GameController.pendingUnit == null);
	}
}
