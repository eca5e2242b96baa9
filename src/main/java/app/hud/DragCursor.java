/*
 * Draws the dragged item under the pointer for the active selection target, taking its image, tint
 * and count from the Pickable. It hides itself in MOVE mode and whenever an enabled drop target is
 * set. Otherwise it follows the pointer, rises toward a 40-pixel lift, and pulses its scale while
 * a drop target is present.
 */
package app.hud;

import app.game.GameController;
import app.input.DropTarget;
import app.input.Pickable;
import app.input.SelectionController;
import app.input.SelectionMode;
import game.sprite.UiIcons;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Physical item cursor.
 */
public class DragCursor extends Group {

	private Pickable target;
	private final Vector2 position = new Vector2();

	private final Image image;
	/**
	 * Cached count, so the label text is rewritten only when the count changes.
	 */
	private int targetCount;
	private final Label countLabel;
	private float bobTime;
	private float bobOffset;

	public DragCursor() {
		image = new Image();
		image.setTouchable(Touchable.disabled);

		countLabel = new Label("", UiIcons.labelStyleLight);
		// centered
		countLabel.setAlignment(Align.center);
		countLabel.setTouchable(Touchable.disabled);
		setTouchable(
			Touchable.disabled);

		addActor(image);
		addActor(countLabel);
		setVisible(false);
	}

	/**
	 * Queues a 0.5-second fade-out followed by hiding; a target change clears this through
	 * clearActions.
	 */
	public void startBobbing() {
		this.addAction(
			Actions.sequence(Actions.fadeOut(0.5f),
				Actions.hide()));
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		SelectionController p = GameController.selection;
		Pickable e = p.target;

		if (e == null) {
			// reset state
			this.bobOffset = 0F;
			this.targetCount = 0;
			return;
		}

		if (p.mode == SelectionMode.MOVE) {
			this.setVisible(false);
			return;
		}

		DropTarget dropTarget = p.dropTarget;
		// An enabled drop target hides the cursor, so the pulsing branch below runs only for a
		// disabled one.
		if (dropTarget != null && dropTarget.isEnabled()) {
			this.setVisible(false);

			return;
		}

		this.setVisible(true);
		if (this.target != e) {
			this.target = e;
			// Image, tint and sizes are reset only when the target changes, and any running fade
			// is cancelled.
			this.image.setDrawable(e.getDragDrawable());
			this.image.setColor(
				e.getDragColor());
			this.countLabel.setPosition(50f, 50f);
			this.setSize(50f, 50f);
			this.clearActions();
		}

		int count = e.getDragCount();
		if (this.targetCount != count) {

			this.targetCount = count;
			// A count of 0 or 1 shows no label.
			this.countLabel.setVisible(count > 1);
			this.countLabel.setText("" + count);

		}

		this.position.set(Gdx.input.getX(),
			Gdx.input.getY());
		// Converts screen pixels, whose Y axis points down, into stage coordinates.
		Vector2 world = this.getStage().screenToStageCoordinates(this.position);

		// pulse while a drop target is set
		float scale = 1.25F;
		if (dropTarget != null) {
			// The sine argument grows by 5π per second, which is 2.5 pulses a second with scale
			// between 1.05 and 1.45.
			scale = 1.25F + MathUtils.sin((this.bobTime += delta) * 3.1415927F * 5F) * .2F;
			this.getColor().a = 0.9F;
		}
		else {
			this.getColor().a = 0.75F;
			this.bobTime = 0F;
		}

		this.setScale(scale);

		float size = scale * 50f;
		this.setSize(size, size);

		// Eases the lift toward 40 pixels so the image sits above the finger.
		this.bobOffset += (40.0F - this.bobOffset) * delta * 10F;
		this.image.setSize(this.getWidth(),
			this.getHeight());

		this.setX(world.x
			- this.getWidth() / 2F);
		this.setY(world.y - this.getHeight() /
			2F + this.bobOffset);

	}

}
