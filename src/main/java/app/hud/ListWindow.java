/*
 * A base window built from a background, a drag-handle image, a close button, a centered title and
 * a scroll pane around a content group. Subclasses put their actors into content with addItems and
 * report its height through setContentHeight. Tapping either the title or the close button closes
 * the window through the HUD. The color accessors act on the background image, not the group.
 */
package app.hud;

import app.game.GameController;
import game.sprite.UiIcons;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ListWindow extends Group {
	private final Image background;
	private final Label title;
	private final Image dragHandle;
	public Group content;
	ScrollPane scrollPane;

	public ListWindow(float width, float height) {
		// the overridden N0 needs the scroll pane, which does not exist yet
		super.setWidth(width);
		super.setHeight(height);
		setVisible(false); // invisible by default

		// background
		background = new Image(UiIcons.skinWindow);
		background.setWidth(getWidth());
		background.setHeight(getHeight());
		addActor(background);

		// drag handle
		dragHandle = new Image();
		dragHandle.setWidth(50);
		dragHandle.setHeight(50);
		dragHandle.setX(10);
		dragHandle.setY(getHeight() - dragHandle.getHeight());
		addActor(dragHandle);

		// close button
		Image closeButton = new Image(UiIcons.xIcon);
		closeButton.setSize(15.0F, 15.0F);
		// Pins the 15-pixel close icon 18 pixels in from the top-right corner.
		closeButton.setPosition(width - closeButton.getWidth() - 18f, getHeight() - closeButton.getHeight() - 18f);
		closeButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				onTap();
			}

		});
		addActor(closeButton);

		// title
		title = new Label("", UiIcons.labelStyleLight);
		title.setHeight(22f);
		// The title keeps clear of the close button on both sides; a longer one ends in "...".
		title.setX(33f);
		// The title leaves 33 pixels free on each side.
		title.setWidth(getWidth() - 66f);
		title.setEllipsis(true);
		title.setY(getHeight() - title.getHeight() - 14.0F);
		title.setAlignment(Align.center, Align.center);
		title.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				onTap();
			}

		});
		addActor(title);

		// content scroller
		content = new Group();
		scrollPane = new ScrollPane(content);
		scrollPane.setY(10.0F);
		scrollPane.setX(10.0F);
		scrollPane.setWidth(getWidth() - 20.0F);
		// The title sits at height - 36, so the scroll area spans from y=10 up to height - 46,
		// leaving a strip for the header.
		scrollPane.setHeight(title.getY() - 20.0F);
		addActor(scrollPane);

		content.setWidth(scrollPane.getWidth());
		content.setHeight(scrollPane.getHeight());
	}

	@Override
	public void setWidth(float w) {
		super.setWidth(w);
		scrollPane.setWidth(getWidth() - 20);
		content.setWidth(scrollPane.getWidth());
		scrollPane.pack();
		background.setWidth(w);
		title.setWidth(w - 66f);
	}

	@Override
	public Color getColor() {
		// Returns the background's own Color object, so changing its fields tints the background
		// directly.
		return background.getColor();
	}

	/**
	 * Replaces all existing content and stretches each added actor to the content width.
	 */
	public void addItems(Actor... actors) {
		content.clear();
		for (Actor a : actors) {
			content.addActor(a);
			a.setWidth(content.getWidth());
		}
	}

	public float getViewHeight() {
		return scrollPane.getHeight();
	}

	public float getViewWidth() {
		return scrollPane.getWidth();
	}

	/**
	 * With a HUD present, the panel is switched to NONE; without one, the window just hides
	 * itself.
	 */
	protected void onTap() {
		GameHud hud = GameController.ui;
		if (hud == null) {
			setVisible(false);
		}
		else {
			hud.setPanel(GameHud.HudPanel.NONE);
		}

	}

	public void setBackgroundColor(float r, float g, float b) {
		background.setColor(r, g, b, 1);

	}

	/**
	 * Packing afterwards lets the scroll pane pick up the new content size.
	 */
	protected void setContentHeight(float height) {
		content.setHeight(height);
		scrollPane.pack();

	}

	public void setDragListener(Drawable drawable) {
		dragHandle.setDrawable(drawable);
	}

	/**
	 * Hides the window (GameHud.applyPanel closes the chat window this way).
	 */
	public void close() {
		setVisible(false);
	}

	public void setTitle(String string) {
		title.setText(string);

	}

	@Override
	public void setColor(Color skin) {
		background.setColor(skin);

	}
}
