package game.hud;

import app.common.Logger;
import app.game.GameController;
import game.entity.GameObject;
import game.sprite.UiIcons;
import m1.Image;
import m1.Label;
import m1.Table;
import o1.Scaling;

public class LowStatusPanel extends Table {
	private final Image background;
	private final Label message;

	private long lastHealth;
	public boolean visible;

	public LowStatusPanel() {
		visible = false;
		Image backdrop = new Image(UiIcons.whiteIcon);
		backdrop.U0(true);
		backdrop.w0(0, 0, 0, 0.6f);
		S0(backdrop);

		background = new Image();
		background.X0(Scaling.c);
		background.W0(UiIcons.healthIcon);
		q1(background).E(30f).x(10f).w(10f).M(10f);

		message = new Label("", UiIcons.labelStyleSmall);
		message.g1(true);
		q1(message).g().j();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		GameObject player = GameController.spawnUnit;
		// Without a valid spawn unit, the message, icon and visibility keep their previous values.
		if (!GameObject.isValid(player)) {
			return;
		}
		// Rechecked only when the player's stats version changes. lastHealth starts at 0, so
		// version 0 is never evaluated.
		long healthValue = lastHealth;
		long currentHealth = player.stats.version;
		if (healthValue == currentHealth) {
			return;
		}
		lastHealth = currentHealth;
		float moveSpeed = player.getMoveRatio();
		float stamina = player.getVelocityRatio();
		float threshold = GameObject.defaultRadius;
		// Priority order: move ratio first, then velocity ratio, both against
		// GameObject.defaultRadius, then infection. Only the first match sets the icon and
		// message.
		if (moveSpeed < threshold) {
			background.W0(UiIcons.healthIcon);
			message.e1(Logger.translate("message.LowHealth"));
			visible = true;
		} else if (stamina < threshold) {
			background.W0(UiIcons.staminaIcon);
			message.e1(Logger.translate("message.LowStamina"));
			visible = true;
		} else {
			float armor = player.stats.infection;
			if (armor > 0) {
				background.W0(UiIcons.antidoteIcon);
				message.e1(Logger.translate("message.Infected"));
				visible = true;
			} else {
				// When nothing applies, the icon and message keep their last values; only visible
				// is cleared.
				visible = false;
			}
		}
	}
}
