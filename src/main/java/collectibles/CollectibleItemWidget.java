package collectibles;

import app.game.GameController;
import app.ui.hud.WidgetFactory;

import com.badlogic.gdx.graphics.Color;

import game.data.Unit;
import game.sprite.UiIcons;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class CollectibleItemWidget extends Button {
	public final Unit collectible;
	private final Image iconWidget;

	public CollectibleItemWidget(Unit collectibleData) {
		super(UiIcons.skinPaper, UiIcons.skinButtonDown, UiIcons.skinButtonDown);
		collectible = collectibleData;
		pad(15);
		// The icon is a child of the button
		iconWidget = WidgetFactory.createEntityView(collectibleData);
		add(iconWidget).size(50);
		// Sets the tint once here; nothing in this widget watches for unlocks, so refreshIcon must
		// be called again when that changes.
		refreshIcon();
	}

	/**
	 * Refreshes the icon based on whether the collectible has been unlocked.
	 */
	public void refreshIcon() {
		if (GameController.effectsPool.isUnlocked(collectible)) {
			// Unlocked items use the unit's event color; locked ones use the shared locked tint.
			iconWidget.getColor().set(collectible.events.color);
		} else {
			iconWidget.getColor().set(Color.BLACK);
		}
	}
}
