/*
 * Holds the per-object UnitInfoPanel views; each view is created on first use, stored on the
 * object, and attached once. The group ignores touch, so input passes through to whatever lies
 * below.
 */
package app.hud;

import app.game2.GameScene;
import game.entity.GameObject;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class StackPanel extends Group {

	private final GameScene owner;

	public StackPanel(GameScene owner) {
		this.owner = owner;

		// ignores input
		setTouchable(Touchable.disabled);
	}

	/**
	 * Creates the view on the first call, attaches it only when it has no parent, and overwrites
	 * both visibility flags on every call.
	 */
	public void setItemView(GameObject item, boolean visibleWhenHovered, boolean visibleWhenAway) {

		if (item.view == null) {
			item.view = new UnitInfoPanel(
				owner
				, item);
		}

		// attach the view when it has no parent yet
		if (item.view.getParent() == null) {
			addActor(item.view);
		}

		item.view.visibleWhenHovered = visibleWhenHovered;
		item.view.visibleWhenAway = visibleWhenAway;

	}

	/**
	 * Detaches all views, but the objects keep their view references; the next setItemView
	 * re-attaches a view because its parent is then null.
	 */
	public void reset() {
		clearChildren();

	}

}
