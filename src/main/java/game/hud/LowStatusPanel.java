/*
 * Shows a dimmed warning with an icon and translated text for the spawned player unit's most
 * pressing condition: a low move ratio, then a low velocity ratio, then infection. It recomputes
 * only when the unit's lifeState.lastModified stamp changes. The result goes into the public
 * visible field, which HudOverlay applies.
 */
package game.hud;

import logging.Logger;
import app.game.GameController;
import game.entity.GameObject;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;

public class LowStatusPanel extends Table {
	private final Image background;
	private final Label message;

	private long lastHealth;
	public boolean visible;

	public LowStatusPanel() {
		visible = false;
		Image backdrop = new Image(UiIcons.whiteIcon);
		backdrop.setFillParent(true);
		backdrop.setColor(0, 0, 0, 0.6f);
		addActor(backdrop);

		background = new Image();
		background.setScaling(Scaling.contain);
		background.setDrawable(UiIcons.healthIcon);
		add(background).size(30f).padTop(10f).padRight(10f).spaceRight(10f);

		// The text starts empty because act fills it in along with the matching icon.
		message = new Label("", UiIcons.labelStyleSmall);
		message.setWrap(true);
		add(message).expand().fill();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		GameObject player = GameController.spawnUnit;
		// With no valid player, the icon, text and visible flag stay as they were.
		if (!GameObject.isValid(player)) {
			return;
		}
		// Comparing the modification stamp skips all work on frames where the life state did not
		// change.
		long healthValue = lastHealth;
		long currentHealth = player.lifeState.lastModified;
		if (healthValue == currentHealth) {
			return;
		}
		lastHealth = currentHealth;
		float moveSpeed = player.getMoveRatio();
		float stamina = player.getVelocityRatio();
		// Both ratios are tested against GameObject.defaultRadius.
		float threshold = GameObject.defaultRadius;
		// The first matching branch wins, so low health outranks low stamina, and both outrank
		// infection.
		if (moveSpeed < threshold) {
			background.setDrawable(UiIcons.healthIcon);
			message.setText(Logger.translate("message.LowHealth"));
			visible = true;
		} else if (stamina < threshold) {
			background.setDrawable(UiIcons.staminaIcon);
			message.setText(Logger.translate("message.LowStamina"));
			visible = true;
		} else {
			float armor = player.lifeState.infection;
			// Any positive infection value shows the antidote warning.
			if (armor > 0) {
				background.setDrawable(UiIcons.antidoteIcon);
				message.setText(Logger.translate("message.Infected"));
				visible = true;
			} else {
				// With no condition met, the warning is hidden.
				visible = false;
			}
		}
	}
}
