package app.hud;

import app.game2.GameScene;
import game.entity.GameObject;

public class StackPanel extends k1.e_2 {

	private final GameScene owner;

	public StackPanel(GameScene owner) {
		this.owner = owner;

		// ignores input
		K0(k1.i_2.disabled);
	}

	/**
	 * The view is created at most once per item. Repeated calls add it only when U() is null and
	 * otherwise just update the two flags.
	 */
	public void setItemView(GameObject item, boolean visibleWhenHovered, boolean visibleWhenAway) {

		if (item.view == null) {
			item.view = new UnitInfoPanel(
				owner
				, item);
		}

		// attach the view when it has no parent yet
		if (item.view.U() == null) {
			S0(item.view);
		}

		item.view.visibleWhenHovered = visibleWhenHovered;
		item.view.visibleWhenAway = visibleWhenAway;

	}

	public void reset() {
		W0();

	}

}
