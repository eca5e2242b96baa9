/*
 * Shows a dimmed overlay with an icon and a translated game-complete message, and each frame works
 * out from the world's input-state flags whether it should be shown. It only sets the public
 * visible field; HudOverlay copies that into the actor's real visibility.
 */
package game.hud;

import logging.Logger;
import app.game.GameController;
import app.game2.GameScene;
import game.sprite.UiIcons;
import game.util.StateFlags;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class GameCompletePanel extends Table {
	private final Image background;
	private final Label message;

	private byte lastState;
	public boolean visible;

	public GameCompletePanel() {
		visible = false;
		Image backdrop = new Image(UiIcons.whiteIcon);
		backdrop.setFillParent(true);
		// A translucent black tint on a white image gives the 60% dimming behind the icon and
		// text.
		backdrop.setColor(0, 0, 0, 0.6f);
		addActor(backdrop);

		background = new Image();
		background.setDrawable(UiIcons.waveCounterIcon);
		add(background).size(30f).padTop(10f).padRight(10f).spaceRight(10f);

		message = new Label(Logger.translate("message.GameComplete"), UiIcons.labelStyleSmall);
		message.setWrap(true);
		add(message).expand().fill();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		GameScene world = GameController.world;
		if (world == null) {
			return;
		}
		// The completion check runs only when the flags byte differs from the last one seen, so
		// unchanged frames keep the previous result.
		byte stateFlags = lastState;
		byte currentState = world.inputState.flags;
		if (stateFlags == currentState) {
			return;
		}
		lastState = currentState;
		visible = StateFlags.isCompleted(currentState);
	}
}
