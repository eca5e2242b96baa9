package game.hud;

import app.common.Logger;
import app.game.GameController;
import app.game2.GameScene;
import game.sprite.UiIcons;
import game.util.StateFlags;
import m1.Image;
import m1.Label;
import m1.Table;

public class GameCompletePanel extends Table {
	private final Image background;
	private final Label message;

	private byte lastState;
	public boolean visible;

	public GameCompletePanel() {
		visible = false;
		Image backdrop = new Image(UiIcons.whiteIcon);
		backdrop.U0(true);
		backdrop.w0(0, 0, 0, 0.6f);
		S0(backdrop);

		background = new Image();
		background.W0(UiIcons.waveCounterIcon);
		q1(background).E(30f).x(10f).w(10f).M(10f);

		message = new Label(Logger.translate("message.GameComplete"), UiIcons.labelStyleSmall);
		message.g1(true);
		q1(message).g().j();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		GameScene world = GameController.world;
		if (world == null) {
			return;
		}
		// Work is redone only when the input flags change. lastState starts at 0, so while the
		// flags stay 0 this returns early and visible keeps its initial false.
		byte stateFlags = lastState;
		byte currentState = world.inputState.flags;
		if (stateFlags == currentState) {
			return;
		}
		lastState = currentState;
		// The flag test is evaluated on every change, so the panel can also become hidden again.
		visible = StateFlags.isCompleted(currentState);
	}
}
