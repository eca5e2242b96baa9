/*
 * HUD button that opens the collectibles menu and shows a counter of unlocks made since the button
 * was last pressed. act hides the button while a selection target or pending unit exists. While
 * visible, it compares the tracker's lastUpdated with the last value it saw, and a change animates
 * the counter to unlockAttempts. A click opens the menu, resets the tracker's count and animates
 * the counter back to 0.
 */
package collectibles;

import app.game.GameController;
import app.sound.Sounds;
import app.ui.hud.CounterActor;

import game.sprite.UiIcons;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

import com.badlogic.gdx.utils.Scaling;

/**
 * A HUD button that opens the CollectiblesMenu.
 */
public class CollectiblesButton extends Button {
	private final CounterActor content;
	private long lastPosition;

	public CollectiblesButton() {
		super(UiIcons.circleUpButton, UiIcons.circleDownButton);
		setSize(60, 60);
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent actor, float x, float y) {
				CollectiblesMenu.show(GameController.screenManager.getStage());
				Sounds.playClick();
				GameController.effectsPool.resetCount();
				content.animateValue(0, 1);
			}
		});
		Image icon = new Image(UiIcons.achievementsIcon);
		icon.setScaling(Scaling.fit);
		add(icon).size(30).center();
		content = new CounterActor();
		content.setVisible(false);
		addActor(content);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// The early return skips the lastUpdated check while hidden, so unlocks made during that
		// time are picked up on the first visible frame.
		setVisible(GameController.selection.target == null && GameController.pendingUnit == null);
		if (!isVisible())
			return;
		long value = lastPosition;
		CollectibleTracker tracker = GameController.effectsPool;
		if(value == tracker.lastUpdated) {
			return;
		}
		lastPosition = tracker.lastUpdated;
		content.setPosition(getWidth() - content.getWidth() - 10, 10);
		content.animateValue(tracker.unlockAttempts, 2);
	}
}
