/*
 * A full-size, half-transparent black layer, hidden at first, that hides itself when its
 * background is tapped. The panel table, added after the background, fills the same area above it
 * for any content placed on top.
 */
package app.hud;

import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class DimOverlay extends Group {

	private final Table panel;

	public DimOverlay(float width, float height) {
		setSize(width, height);
		setVisible(false);

		// background
		Image background = new Image(UiIcons.whiteIcon);
		background.setColor(0f, 0f, 0f, 0.5f);

		// Filling the parent makes every tap outside the panel's own content land on the
		// background and close the overlay.
		background.setFillParent(true);
		background.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				DimOverlay.this.hide();
			}

		});

		addActor(background);

		panel = new Table();
		panel.setFillParent(
			true);

		addActor(panel);
	}

	public void hide() {
		setVisible(false);
	}

}
