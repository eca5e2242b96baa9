package app.host;

import app.game.GameController;
import app.hud.GameHud;
import app.sound.Sounds;
import game.sprite.UiIcons;
import k1.InputEvent;
import m1.Button;
import m1.Image;
import n1.ClickListener;
import o1.Scaling;

public class HostMenu extends Button {
	public HostMenu() {
		super(UiIcons.circleUpButton, UiIcons.circleDownButton);
		
		I0(60, 60);
		B(new ClickListener() {
			@Override
			public void l(InputEvent event, float x, float y) {
				GameController.ui.togglePanel(GameHud.HudPanel.HOST);
				Sounds.playClick();
			}
		});
		
		Image addButton = new Image(UiIcons.networkIcon);
		addButton.X0(Scaling.c);
		q1(addButton).E(30).c();
	}
	
	@Override
	public void x(float delta) {
		super.x(delta);
		// Passed true only with a live session, game mode not 7, no current particleSystem entry
		// and no pending unit; checked again every frame.
		M0(GameController.hasSession() && !GameController.isGameMode((byte) 7)
				&& GameController.particleSystem.current == null && GameController.pendingUnit == null);
	}
}
